package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Switching the project search between its history and its results, and running a search for a
 * keyword (button, keyboard action or history row).
 */
final class SearchSubmit {

    private SearchSubmit() {
    }

    /** Remembers the keyword in the history and asks inv/search for it. */
    static void search(ProjectSearchActivity a, String keyword) {
        // A null or blank keyword does nothing. Keywords are stored and sent trimmed, so " a " and
        // "a" count as one.
        keyword = keyword == null ? "" : keyword.trim();
        if (keyword.isEmpty()) {
            return;
        }
        a.addHistory(keyword);
        // The shown history holds each keyword once. Repeating a search neither duplicates it nor
        // moves it.
        if (!a.historyKeywords.contains(keyword)) {
            a.historyKeywords.add(keyword);
            a.historyAdapter.notifyDataSetChanged();
        }
        a.emptyHint.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(a.searchInput.getWindowToken(), 0);
        }
        showResults(a, true);
        a.search(keyword);
        a.resultAdapter.notifyDataSetChanged();
    }

    static void showResults(ProjectSearchActivity a, boolean results) {
        a.resultListView.setVisibility(results ? View.VISIBLE : View.GONE);
        a.historyListView.setVisibility(results ? View.GONE : View.VISIBLE);
        // The hint shows only while the history is visible and holds nothing.
        a.emptyHint.setVisibility(!results && a.historyKeywords.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
