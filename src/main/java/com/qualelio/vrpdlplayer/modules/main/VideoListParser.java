package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.modules.video.bean.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Items of the older video lists (favourites, published videos): [{id, title, main_img}]. */
final class VideoListParser {
    private VideoListParser() {
    }

    static void fill(JSONArray items, List<VideoItem> into) {
        // Clearing first makes a refill replace the old items. Non-object entries are skipped, and
        // missing fields become empty strings.
        into.clear();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null) {
                into.add(new VideoItem(o.optString("id"), o.optString("title"), o.optString("main_img")));
            }
        }
    }
}
