package com.qualelio.vrpdlplayer.modules.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Blocks channel moves while the editor slides; when the editor has closed after the channels
 * were changed, stores them and rebuilds the pages.
 */
public class FadeListener extends AnimatorListenerAdapter {

    private final NewsFragment fragment;

    public FadeListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // NewsPages.edit ignores requests while this is set.
        fragment.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.animating = false;
        // The channels are stored and the pages rebuilt once, after closing, not after each move.
        // The flag is cleared first so a later slide does not repeat this.
        if (!fragment.editing && fragment.channelsChanged && fragment.myChannelAdapter != null) {
            fragment.channelsChanged = false;
            fragment.saveChannels();
            NewsPages.show(fragment, fragment.myChannelAdapter.getChannelList(),
                    fragment.otherChannelAdapter.getChannelList());
        }
    }
}
