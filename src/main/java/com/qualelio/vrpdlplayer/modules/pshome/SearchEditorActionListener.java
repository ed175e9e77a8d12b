package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search action searches for the typed keyword.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final ProjectSearchActivity activity;

    public SearchEditorActionListener(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false, so the editor handles them itself. Returning true consumes
        // the search action, so the default action does not also run.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        SearchSubmit.search(activity, v.getText().toString());
        return true;
    }
}
