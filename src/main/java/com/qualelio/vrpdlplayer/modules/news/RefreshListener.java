package com.qualelio.vrpdlplayer.modules.news;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Pull-to-refresh on a news channel reloads its first page and its banner.
 */
public class RefreshListener implements PullRefreshLayout.OnRefreshListener {

    private final TitleNewsFragment fragment;

    public RefreshListener(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Starts again from the first page, and reloads the banner as well.
        fragment.pageNumber = 1;
        fragment.loadNews();
        fragment.newsAdapter.notifyDataSetChanged();
        fragment.loadBanner();
    }
}
