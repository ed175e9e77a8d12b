package com.qualelio.vrpdlplayer.modules.pshome;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Emptying the search box brings the history back in place of the results.
 */
public class SearchTextWatcher implements TextWatcher {

    private final ProjectSearchActivity activity;

    public SearchTextWatcher(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a fully emptied box switches back to the history. Editing a keyword leaves the old
        // results shown until the next search.
        if (s.length() == 0) {
            SearchSubmit.showResults(activity, false);
        }
    }
}
