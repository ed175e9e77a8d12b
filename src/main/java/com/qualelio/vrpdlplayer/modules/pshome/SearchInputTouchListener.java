package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the search box shows the history again; the touch still reaches the box.
 */
public class SearchInputTouchListener implements View.OnTouchListener {

    private final ProjectSearchActivity activity;

    public SearchInputTouchListener(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event switches the views, so this happens once per gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SearchSubmit.showResults(activity, false);
        }
        // Returning false lets the box still take focus and place the cursor.
        return false;
    }
}
