package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * A tap on the dimming hint closes the filter popup of the service-provider list without
 * choosing.
 */
public class FilterHintClickListener implements View.OnClickListener {

    private final ServiceProviderActivity activity;

    public FilterHintClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike a choice, this sets no filter code and starts no reload.
        ServiceFilterButtons.close(activity);
    }
}
