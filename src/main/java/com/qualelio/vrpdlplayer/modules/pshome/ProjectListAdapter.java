package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

import java.util.List;

/**
 * Rows of the project library: logo, name and summary.
 */
public class ProjectListAdapter extends BaseListAdapter<Project> {

    public ProjectListAdapter(ProjectLibraryActivity activity, Context context, List<Project> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Project item, int position) {
        // The row layout must contain img, title and desc views. The same row filler serves the
        // service-provider list and the search results.
        PshomeRows.showProject(holder, item);
    }
}
