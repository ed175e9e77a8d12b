package com.qualelio.vrpdlplayer.modules.pshome;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of inv/index/lb: data[] of {id, title, main_img, link, pub_time?}. Fills the home's
 * newsList and bannerImages in banner order and shows the banner.
 */
public class BannerCallback implements RequestCallback {

    private final PsHomeFragment fragment;

    public BannerCallback(PsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // A reply that arrives after the fragment is detached is dropped. The banner and its lists
        // stay untouched.
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            JSONArray array = InvReply.dataArray(result);
            List<NewsItem> news = new ArrayList<NewsItem>();
            String[] images = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // main_img is required. An entry without it throws, the whole reply is dropped,
                // and the previous banner stays.
                images[i] = item.getString("main_img");
                news.add(new NewsItem(item.optString("id"), item.optString("title"), images[i],
                        item.optString("pub_time"), item.optString("link")));
            }
            // Both arrays are built from the same loop, so banner page i matches news entry i, as
            // BannerListener expects.
            fragment.newsList = news;
            fragment.bannerImages = images;
            fragment.setupBanner();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(Exception exc) {
    }
}
