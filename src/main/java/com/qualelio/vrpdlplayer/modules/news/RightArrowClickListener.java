package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;

/**
 * The arrow beside the channel tabs opens the channel editor.
 */
public class RightArrowClickListener implements View.OnClickListener {

    private final NewsFragment fragment;

    public RightArrowClickListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignored while sliding, when already open, or before channels are shown.
        NewsPages.edit(fragment, true);
    }
}
