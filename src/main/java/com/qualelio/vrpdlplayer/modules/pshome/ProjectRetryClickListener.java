package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * A tap on the retry layout of the project library asks for the projects again with the
 * current filters.
 */
public class ProjectRetryClickListener implements View.OnClickListener {

    private final ProjectLibraryActivity activity;

    public ProjectRetryClickListener(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hides the retry layout and shows the spinner before the request. The reply's callback
        // hides the spinner and decides whether the retry layout shows again.
        activity.searchLayout.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.loadProjects(activity.cityFilter, activity.roundFilter, activity.businessFilter);
        activity.projectAdapter.notifyDataSetChanged();
    }
}
