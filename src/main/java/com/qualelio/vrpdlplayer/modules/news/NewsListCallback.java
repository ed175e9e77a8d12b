package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;

import org.json.JSONException;

import java.util.List;

/**
 * Reply of home/vr/zx_list for one page of a channel: the entries are added under those already
 * shown. An empty or failed later page keeps the page number where it was; a failed first page
 * turns the loading area into a retry button.
 */
public class NewsListCallback implements RequestCallback {

    private final TitleNewsFragment fragment;

    public NewsListCallback(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            List<NewsItem> page = NewsReply.items(result);
            // An empty later page means no more entries. Stepping back lets the next scroll ask
            // for the same page again.
            if (page.isEmpty() && fragment.pageNumber > 1) {
                fragment.pageNumber--;
            }
            fragment.newsItems.addAll(page);
            fragment.newsAdapter.notifyDataSetChanged();
            fragment.loadingContainer.setVisibility(View.GONE);
            fragment.refreshLayout.setRefreshing(false);
        } catch (JSONException e) {
            failed();
        }
    }

    @Override
    public void onFailed(Exception exc) {
        if (fragment.getActivity() != null) {
            failed();
        }
    }

    /**
     * Undoes the increment made for the failed page, so the next request asks for it again.
     */
    private void failed() {
        fragment.refreshLayout.setRefreshing(false);
        if (fragment.pageNumber > 1) {
            fragment.pageNumber--;
        }
        // The retry button shows only when nothing is listed. With entries shown, a failure only
        // ends the refresh.
        if (fragment.newsItems.isEmpty()) {
            fragment.loadingContainer.setVisibility(View.VISIBLE);
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.loadingText.setText("加载失败，点击重试");
        }
    }
}
