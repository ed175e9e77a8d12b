package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;

import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of home/vr/tag ({"code":200,"data":[{id, name, tag_id?}]}): on first use every channel
 * is shown in server order and stored, then the news pages are built. A failure leaves the
 * loading area as a retry button.
 */
public class TagsCallback implements RequestCallback {

    private final NewsFragment fragment;

    public TagsCallback(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        if (fragment.getActivity() == null) {
            return;
        }
        List<ChannelItem> channels = new ArrayList<ChannelItem>();
        try {
            JSONObject res = new JSONObject(result);
            // A code other than 200 shows the retry button, like a network failure.
            if (res.getInt("code") != 200) {
                failed();
                return;
            }
            JSONArray array = new JSONArray(res.getString("data"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject tag = array.getJSONObject(i);
                int id = tag.getInt("id");
                // tag_id falls back to the id as text. Every channel starts shown (1), placed in
                // server order (i).
                channels.add(new ChannelItem(id, tag.optString("tag_id", String.valueOf(id)),
                        tag.getString("name"), i, 1));
            }
        } catch (JSONException e) {
            failed();
            return;
        }
        // A reply without channels counts as a failure, since no page could be built.
        if (channels.isEmpty()) {
            failed();
            return;
        }
        ChannelManager manager = ChannelManager.getInstance(VRApplication.getApp().getSQLHelper());
        // Stored rows are replaced, not merged: an earlier order and any hidden channels are
        // dropped, and all channels come back shown.
        manager.deleteAllChannels();
        manager.saveUserChannels(channels);
        // The editor's grid of other channels starts empty.
        NewsPages.show(fragment, channels, new ArrayList<ChannelItem>());
    }

    @Override
    public void onFailed(Exception exc) {
        if (fragment.getActivity() != null) {
            failed();
        }
    }

    private void failed() {
        fragment.loadingContainer.setVisibility(View.VISIBLE);
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.loadingText.setText("加载失败，点击重试");
    }
}
