package com.qualelio.vrpdlplayer.modules.news;

import android.widget.AbsListView;

/**
 * When the news list comes to rest at its last entry, the next page is asked for.
 */
public class NewsScrollListener implements AbsListView.OnScrollListener {

    private final TitleNewsFragment fragment;

    public NewsScrollListener(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling stops at the last row, and never on an empty list, where the
        // first page is still loading or has failed.
        if (scrollState == SCROLL_STATE_IDLE && !fragment.newsItems.isEmpty()
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            fragment.pageNumber++;
            fragment.loadNews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
