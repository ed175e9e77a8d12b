package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * The business button of the service-provider list opens (or, tapped again, closes) the business
 * choices.
 */
public class BusinessFilterClickListener implements View.OnClickListener {

    private final ServiceProviderActivity activity;

    public BusinessFilterClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Column 1 is business in the service list, the number FilterItemClickListener reads from
        // filterMode (0 city, 1 business).
        ServiceFilterButtons.toggle(activity, 1, activity.businessFilter, activity.businesses);
    }
}
