package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Investor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of inv/inv/inv_list: data[] of {id, name, avatar, intro, link}. Refills the investor
 * list; a failed request shows the retry layout.
 */
public class InvestorListCallback implements RequestCallback {

    private final InvestorActivity activity;

    public InvestorListCallback(InvestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Retry shows only when ok is false. The empty text shows only when ok is true. The two
        // never show together.
        boolean ok = true;
        try {
            JSONArray array = InvReply.dataArray(result);
            // The list is cleared only after the reply reads as code 200. A non-200 reply keeps
            // the previous investors.
            activity.investors.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                activity.investors.add(new Investor(item.getString("id"), item.getString("name"),
                        item.optString("avatar"), item.optString("intro"), item.optString("link")));
            }
            activity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A bad entry partway through leaves the earlier entries listed, with the retry layout
            // shown.
            activity.adapter.notifyDataSetChanged();
            ok = false;
        }
        finish(ok);
    }

    @Override
    public void onFailed(Exception exc) {
        // On failure the previous investors stay listed, with the retry layout shown.
        finish(false);
    }

    private void finish(boolean ok) {
        activity.progressBar.setVisibility(View.GONE);
        activity.refreshLayout.setRefreshing(false);
        activity.retryLayout.setVisibility(ok ? View.GONE : View.VISIBLE);
        activity.emptyText.setVisibility(ok && activity.investors.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
