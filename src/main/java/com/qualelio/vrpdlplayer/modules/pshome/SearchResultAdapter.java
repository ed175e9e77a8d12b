package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Context;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

import java.util.List;

/**
 * Rows of the project / service search results: logo, name and summary.
 */
public class SearchResultAdapter extends BaseListAdapter<Project> {

    public SearchResultAdapter(ProjectSearchActivity activity, Context context, List<Project> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Project item, int position) {
        // This is the same row filler as the project and service lists, so the result row layout
        // needs img, title and desc views.
        PshomeRows.showProject(holder, item);
    }
}
