package com.qualelio.vrpdlplayer.modules.pshome;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;

import org.json.JSONException;

/**
 * Reply of inv/search: data[] of {id, name, logo, summary, link}. Fills the result list; says
 * so when nothing matched or the request failed.
 */
public class SearchCallback implements RequestCallback {

    private final ProjectSearchActivity activity;

    public SearchCallback(ProjectSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Old results are dropped before parsing, so an unparsable reply shows its failure
            // toast over a list that was already emptied.
            activity.projectResults.clear();
            InvReply.addProjects(result, activity.projectResults);
            if (activity.projectResults.isEmpty()) {
                Toast.makeText(activity, "没有找到相关结果", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(activity, "搜索失败", Toast.LENGTH_SHORT).show();
        }
        activity.resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(Exception exc) {
        // A failed request leaves the previous results in the list. Only the toast tells the user.
        activity.resultAdapter.notifyDataSetChanged();
        Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
    }
}
