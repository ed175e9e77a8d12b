package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

/**
 * A tap on a search result opens the project's or service provider's page.
 */
public class ResultItemClickListener implements AdapterView.OnItemClickListener {

    private final ProjectSearchActivity activity;

    public ResultItemClickListener(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // SearchCallback clears the results at the start of each reply. A tap on a stale row index
        // can fall outside the list, and it is then ignored.
        if (position < 0 || position >= activity.projectResults.size()) {
            return;
        }
        Project project = activity.projectResults.get(position);
        ProjectPages.open(activity, project.getName(), project.getLogo(), project.getLink());
    }
}
