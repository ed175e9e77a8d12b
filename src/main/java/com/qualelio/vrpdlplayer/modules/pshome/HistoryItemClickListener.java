package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a history keyword puts it in the search box and searches for it; the clear footer
 * below the keywords is skipped.
 */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final ProjectSearchActivity activity;

    public HistoryItemClickListener(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the keywords, such as the clear footer, are ignored.
        if (position < 0 || position >= activity.historyKeywords.size()) {
            return;
        }
        String keyword = activity.historyKeywords.get(position);
        activity.searchInput.setText(keyword);
        // The cursor goes after the keyword, so typing continues it.
        activity.searchInput.setSelection(keyword.length());
        SearchSubmit.search(activity, keyword);
    }
}
