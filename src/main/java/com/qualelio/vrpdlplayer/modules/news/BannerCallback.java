package com.qualelio.vrpdlplayer.modules.news;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;

import org.json.JSONException;

import java.util.List;

/**
 * Reply of home/vr/lb for a channel: fills the fragment's newsList and bannerUrls in banner
 * order, shows the pages and the first page's title.
 */
public class BannerCallback implements RequestCallback {

    private final TitleNewsFragment fragment;

    public BannerCallback(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // The reply can arrive after the fragment is detached; then nothing is touched.
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            List<NewsItem> items = NewsReply.items(result);
            String[] urls = new String[items.size()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = items.get(i).getImage();
            }
            // newsList and bannerUrls are set together, so index i of each refers to the same
            // banner.
            fragment.newsList = items;
            fragment.bannerUrls = urls;
            fragment.bindBannerPages();
            if (!items.isEmpty()) {
                fragment.bannerTitle.setText(items.get(0).getTitle());
            }
        } catch (JSONException e) {
            // When items fails to parse, the fields are not yet assigned, so the earlier banners
            // stay.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(Exception exc) {
    }
}
