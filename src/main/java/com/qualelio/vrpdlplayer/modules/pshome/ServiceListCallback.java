package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.http.RequestCallback;

import org.json.JSONException;

/**
 * Reply of inv/ser/ser_list: data[] of {id, name, logo, summary, link}. Refills the
 * service-provider list; the empty text shows when there is nothing to list.
 */
public class ServiceListCallback implements RequestCallback {

    private final ServiceProviderActivity activity;

    public ServiceListCallback(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // There is no retry layout here. A parse error leaves the list emptied or partly
            // filled. A failed request keeps the old entries.
            activity.serviceList.clear();
            InvReply.addProjects(result, activity.serviceList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onFailed(Exception exc) {
        finish();
    }

    private void finish() {
        activity.adapter.notifyDataSetChanged();
        activity.progressBar.setVisibility(View.GONE);
        activity.refreshLayout.setRefreshing(false);
        // The empty text shows whenever the list ends up empty, after success and failure alike.
        activity.emptyText.setVisibility(activity.serviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
