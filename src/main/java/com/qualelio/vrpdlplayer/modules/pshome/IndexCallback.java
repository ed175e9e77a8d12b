package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.pshome.bean.HomeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of inv/index/: data[] of {title, main_img, link}. Refills the home list; the empty text
 * shows when there is nothing to list.
 */
public class IndexCallback implements RequestCallback {

    private final PsHomeFragment fragment;

    public IndexCallback(PsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // A reply that arrives after detaching is dropped, and no views are touched.
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            JSONArray array = InvReply.dataArray(result);
            // The list is cleared only after the reply reads as code 200. A bad entry later on
            // leaves the earlier entries in the list.
            fragment.homeItems.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // title is required. main_img and link become "" when they are absent.
                fragment.homeItems.add(new HomeItem(item.getString("title"),
                        item.optString("main_img"), item.optString("link")));
            }
            fragment.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // The adapter is notified even on error, because the list may already have been
            // cleared or partly refilled.
            fragment.adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onFailed(Exception exc) {
        // finish touches the fragment's views, so it is skipped after detaching.
        if (fragment.getActivity() != null) {
            finish();
        }
    }

    private void finish() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.refreshLayout.setRefreshing(false);
        // The empty text shows whenever no entries remain, including after a failure with nothing
        // loaded yet.
        fragment.emptyText.setVisibility(fragment.homeItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
