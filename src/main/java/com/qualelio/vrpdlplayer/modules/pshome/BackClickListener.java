package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/**
 * The back button of the service-provider list closes the screen.
 */
public class BackClickListener implements Toobar.OnLeftBarBtnClickListener {

    private final ServiceProviderActivity activity;

    public BackClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // The only action is to close this screen. No result is passed back.
        activity.finish();
    }
}
