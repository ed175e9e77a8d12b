package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

/**
 * A tap on a project of the library opens the project's page.
 */
public class ProjectItemClickListener implements AdapterView.OnItemClickListener {

    private final ProjectLibraryActivity activity;

    public ProjectItemClickListener(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ProjectListCallback clears the list before it refills it. A position outside the current
        // projects, such as a tap during a reload, opens nothing.
        if (position < 0 || position >= activity.projects.size()) {
            return;
        }
        Project project = activity.projects.get(position);
        ProjectPages.open(activity, project.getName(), project.getLogo(), project.getLink());
    }
}
