package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/**
 * The publish button of the service-provider list opens the authentication screen a provider
 * goes through to be listed.
 */
public class RightBarClickListener implements Toobar.OnRightBarBtnClickListener {

    private final ServiceProviderActivity activity;

    public RightBarClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void rightBarBtnClickListener(View v) {
        // No extras are passed to the authentication screen.
        activity.startActivity(new Intent(activity, AuthenticationActivity.class));
    }
}
