package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * The search button searches for the typed keyword.
 */
public class SearchButtonClickListener implements View.OnClickListener {

    private final ProjectSearchActivity activity;

    public SearchButtonClickListener(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // SearchSubmit.search trims the text and checks it, so a blank box does nothing.
        SearchSubmit.search(activity, activity.searchInput.getText().toString());
    }
}
