package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;

/**
 * The arrow of the channel editor closes it.
 */
public class LeftArrowClickListener implements View.OnClickListener {

    private final NewsFragment fragment;

    public LeftArrowClickListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignored while the editor slides or is already closed.
        NewsPages.edit(fragment, false);
    }
}
