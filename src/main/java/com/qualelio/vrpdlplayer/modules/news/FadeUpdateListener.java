package com.qualelio.vrpdlplayer.modules.news;

import android.animation.ValueAnimator;

/**
 * Moves the channel editor with the animation: up into view while opening, back down while
 * closing.
 */
public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final NewsFragment fragment;

    public FadeUpdateListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // One animator serves both ways: while closing its value is reversed, for example 0.25
        // becomes 0.75.
        fragment.updateSlide(fragment.editing ? value : 1 - value);
    }
}
