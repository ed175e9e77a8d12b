package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * A tap on the dimming overlay closes the filter popup of the project library without choosing.
 */
public class OverlayClickListener implements View.OnClickListener {

    private final ProjectLibraryActivity activity;

    public OverlayClickListener(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No filter is stored and no reload starts, unlike a choice in FilterItemClickListener.
        ProjectFilterButtons.close(activity);
    }
}
