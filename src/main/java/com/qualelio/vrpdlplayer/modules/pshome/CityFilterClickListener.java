package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * The city button of the service-provider list opens (or, tapped again, closes) the city
 * choices.
 */
public class CityFilterClickListener implements View.OnClickListener {

    private final ServiceProviderActivity activity;

    public CityFilterClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Column 0 is city. FilterItemClickListener reads this number from filterMode to set
        // cityCode.
        ServiceFilterButtons.toggle(activity, 0, activity.cityFilter, activity.cities);
    }
}
