package com.qualelio.vrpdlplayer.modules.news;

import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the news entries of home/vr/zx_list and home/vr/lb: {"code":200,"data":[{id, title,
 * main_img | listimages[], pub_time, h5_link}]}.
 */
final class NewsReply {

    private NewsReply() {
    }

    /** The entries of a code-200 reply; throws with the server's msg otherwise. */
    static List<NewsItem> items(String result) throws JSONException {
        JSONObject res = new JSONObject(result);
        // A code other than 200 becomes a JSONException carrying msg, so callers handle it like a
        // parse failure.
        if (res.getInt("code") != 200) {
            throw new JSONException(res.optString("msg"));
        }
        // data is read as text and parsed again, so it may be an array or a string holding one.
        JSONArray array = new JSONArray(res.getString("data"));
        List<NewsItem> items = new ArrayList<NewsItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            String image = item.optString("main_img");
            JSONArray images = item.optJSONArray("listimages");
            // main_img wins; the first of listimages is used only when main_img is missing or
            // empty.
            if (image.isEmpty() && images != null && images.length() > 0) {
                image = images.getString(0);
            }
            // title is required; the other fields fall back to empty strings.
            items.add(new NewsItem(item.optString("id"), item.getString("title"), image,
                    item.optString("pub_time"), item.optString("h5_link")));
        }
        return items;
    }
}
