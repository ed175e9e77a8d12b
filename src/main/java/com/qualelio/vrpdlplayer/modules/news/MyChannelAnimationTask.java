package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;
import android.widget.ImageView;

import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;

/**
 * Moves a tapped channel from the user's channels to the other channels: once the target grid has laid out the
 * (still hidden) new last cell, a copy of the tapped cell flies there and the channel leaves its
 * old grid.
 */
public class MyChannelAnimationTask implements Runnable {

    private final NewsFragment fragment;
    private final ImageView copy;
    private final int[] start;
    private final ChannelItem channel;
    private final int position;

    public MyChannelAnimationTask(NewsFragment fragment, ImageView copy, int[] start, ChannelItem channel, int position) {
        this.fragment = fragment;
        this.copy = copy;
        this.start = start;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void run() {
        // Runs after the target grid's layout, and by then the fragment may have left its
        // activity.
        if (fragment.getActivity() == null) {
            return;
        }
        int[] end = new int[2];
        // Child indices count from the first visible cell. For example, visible positions 4 to 9
        // give child 5 as the last.
        View last = fragment.otherGrid.getChildAt(fragment.otherGrid.getLastVisiblePosition()
                - fragment.otherGrid.getFirstVisiblePosition());
        // Without a laid-out cell, the end point stays at 0, 0.
        if (last != null) {
            last.getLocationInWindow(end);
        }
        fragment.animateItem(copy, start, end, channel, fragment.otherGrid);
        // The channel leaves its old grid only once its copy is flying.
        fragment.myChannelAdapter.removeItem(position);
    }
}
