package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/**
 * The search button of the project library opens the project search.
 */
public class ProjectSearchClickListener implements Toobar.OnRightBarBtnClickListener {

    private final ProjectLibraryActivity activity;

    public ProjectSearchClickListener(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void rightBarBtnClickListener(View v) {
        Intent intent = new Intent(activity, ProjectSearchActivity.class);
        // Sends the int 0 under "key", not a keyword. The keyword is typed on the search screen
        // itself.
        intent.putExtra("key", 0);
        activity.startActivity(intent);
    }
}
