package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * The city button of the project library opens (or, tapped again, closes) the city choices.
 */
public class CityButtonClickListener implements View.OnClickListener {

    private final ProjectLibraryActivity activity;

    public CityButtonClickListener(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Column 0 is city. FilterItemClickListener stores the chosen id by this same number.
        ProjectFilterButtons.toggle(activity, 0, activity.cityButton, activity.cityItems);
    }
}
