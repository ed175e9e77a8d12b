package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;

/**
 * A tap on the loading area after the channels failed to load asks for them again.
 */
public class HeaderClickListener implements View.OnClickListener {

    private final NewsFragment fragment;

    public HeaderClickListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The bar is visible while a load runs, so repeated taps do not send a second request.
        if (fragment.loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        fragment.loadingBar.setVisibility(View.VISIBLE);
        fragment.loadingText.setText("加载中...");
        fragment.requestTags();
    }
}
