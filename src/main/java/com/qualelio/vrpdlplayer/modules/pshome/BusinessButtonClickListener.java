package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * The business button of the project library opens (or, tapped again, closes) the business choices.
 */
public class BusinessButtonClickListener implements View.OnClickListener {

    private final ProjectLibraryActivity activity;

    public BusinessButtonClickListener(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Column 2 is business, the same number FilterItemClickListener reads from selectedMode (0
        // city, 1 round, 2 business).
        ProjectFilterButtons.toggle(activity, 2, activity.businessButton, activity.businessItems);
    }
}
