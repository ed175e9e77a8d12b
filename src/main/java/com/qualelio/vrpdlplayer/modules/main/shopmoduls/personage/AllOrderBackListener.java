package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the all orders screen: closes it. */
public class AllOrderBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final AllOrderActivity activity;

    public AllOrderBackListener(AllOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Only this activity finishes; nothing about the orders is sent or saved.
        activity.finish();
    }
}
