package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

/**
 * The clear button under the search history forgets every keyword.
 */
public class ClearHistoryClickListener implements View.OnClickListener {

    private final ProjectSearchActivity activity;

    public ClearHistoryClickListener(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both the stored keywords and the in-memory list are cleared, so the shown list matches
        // what is stored.
        activity.clearHistory();
        activity.historyKeywords.clear();
        activity.historyAdapter.notifyDataSetChanged();
        activity.emptyHint.setVisibility(View.VISIBLE);
    }
}
