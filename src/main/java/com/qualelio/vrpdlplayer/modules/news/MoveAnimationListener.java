package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

/**
 * End of a channel's move between the two grids: the flying copy and its overlay go away, the
 * channel shows in the grid it moved to, and the channels count as changed.
 */
public class MoveAnimationListener implements Animation.AnimationListener {

    private final NewsFragment fragment;
    private final ViewGroup overlay;
    private final View movingView;
    private final GridView target;

    public MoveAnimationListener(NewsFragment fragment, ViewGroup overlay, View movingView, GridView target) {
        this.fragment = fragment;
        this.overlay = overlay;
        this.movingView = movingView;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The copy and its overlay exist only for this flight, so both leave the view tree.
        overlay.removeView(movingView);
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        // Reveals the last cell of the grid the channel moved into, hidden while the copy flew.
        if (target == fragment.myGrid) {
            fragment.myChannelAdapter.setVisible(true);
        } else {
            fragment.otherChannelAdapter.setVisible(true);
        }
        // Read by FadeListener to store the channels once the editor closes.
        fragment.channelsChanged = true;
        fragment.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
