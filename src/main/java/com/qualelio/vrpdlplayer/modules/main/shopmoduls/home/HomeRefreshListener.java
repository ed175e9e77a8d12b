package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import com.baoyz.widget.PullRefreshLayout;

/** Pull to refresh on the shop home: loads the home data again. */
public class HomeRefreshListener implements PullRefreshLayout.OnRefreshListener {
    private final HomeFragment fragment;

    public HomeRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Every pull runs the fragment's full load again; this listener keeps no state of its own.
        fragment.loadData();
    }
}
