package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.http.RequestCallback;

import org.json.JSONException;

/**
 * Reply of inv/pro/pro_list: data[] of {id, name, logo, summary, link}. Refills the project
 * library; a failed request shows the retry layout.
 */
public class ProjectListCallback implements RequestCallback {

    private final ProjectLibraryActivity activity;

    public ProjectListCallback(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        boolean ok = true;
        try {
            // Cleared first, so a reload replaces the list rather than appending to it.
            activity.projects.clear();
            InvReply.addProjects(result, activity.projects);
        } catch (JSONException e) {
            ok = false;
        }
        finish(ok);
    }

    @Override
    public void onFailed(Exception exc) {
        finish(false);
    }

    private void finish(boolean ok) {
        activity.projectAdapter.notifyDataSetChanged();
        activity.progressBar.setVisibility(View.GONE);
        activity.refreshLayout.setRefreshing(false);
        // Success hides the retry layout and failure shows it. The empty text shows only for a
        // successful reply with no projects, so the two never show together.
        activity.searchLayout.setVisibility(ok ? View.GONE : View.VISIBLE);
        activity.emptyText.setVisibility(ok && activity.projects.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
