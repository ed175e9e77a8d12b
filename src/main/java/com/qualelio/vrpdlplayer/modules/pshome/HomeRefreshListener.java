package com.qualelio.vrpdlplayer.modules.pshome;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Pull-to-refresh on the investment home reloads the entries and the banner.
 */
public class HomeRefreshListener implements PullRefreshLayout.OnRefreshListener {

    private final PsHomeFragment fragment;

    public HomeRefreshListener(PsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Both requests start together. Only IndexCallback ends the refresh spinner; the banner
        // reply does not touch it.
        fragment.loadIndex();
        fragment.loadBanners();
    }
}
