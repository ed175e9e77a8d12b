package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;

/**
 * A tap on the loading area after a channel failed to load asks for its news again.
 */
public class LoadingClickListener implements View.OnClickListener {

    private final TitleNewsFragment fragment;

    public LoadingClickListener(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        fragment.loadingBar.setVisibility(View.VISIBLE);
        fragment.loadingText.setText("加载中...");
        // This area shows only when no entries are listed, so a retry starts from the first page.
        fragment.pageNumber = 1;
        fragment.loadNews();
    }
}
