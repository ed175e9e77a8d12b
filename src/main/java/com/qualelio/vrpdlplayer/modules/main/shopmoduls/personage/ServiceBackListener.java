package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the customer service screen: closes it. */
public class ServiceBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final ServiceCentreActivity activity;

    public ServiceBackListener(ServiceCentreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Only this activity finishes; nothing else happens on the way out.
        activity.finish();
    }
}
