package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * The round button of the project library opens (or, tapped again, closes) the round choices.
 */
public class RoundButtonClickListener implements View.OnClickListener {

    private final ProjectLibraryActivity activity;

    public RoundButtonClickListener(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Mode 1 is the round column. It must differ from city (0) and business (2), or a second
        // tap would not close the popup.
        ProjectFilterButtons.toggle(activity, 1, activity.roundButton, activity.roundItems);
    }
}
