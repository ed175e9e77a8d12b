package com.qualelio.vrpdlplayer.modules.news;

import android.view.View;

import com.qualelio.vrpdlplayer.modules.news.DragGridView.adapter.ChannelGridAdapter;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.adapter.OtherChannelGridAdapter;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;
import com.qualelio.vrpdlplayer.modules.news.adapter.NewsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Building the news tab from the user's channels, and opening / closing the channel editor.
 */
final class NewsPages {

    private NewsPages() {
    }

    /** One page per shown channel, the tabs, and the two channel grids of the editor. */
    static void show(NewsFragment f, List<ChannelItem> mine, List<ChannelItem> others) {
        // allChannels is refilled in place, so the pages follow the new order.
        f.allChannels.clear();
        f.allChannels.addAll(mine);
        f.setupFragments(f.allChannels);
        f.pagerAdapter = new NewsPagerAdapter(f.getChildFragmentManager(), f.pageFragments);
        f.viewPager.setAdapter(f.pagerAdapter);
        f.tabLayout.setupWithViewPager(f.viewPager);
        // Copies, so the grids edit their own lists and not the ones passed in.
        f.myChannelItems = new ArrayList<ChannelItem>(mine);
        f.otherChannelItems = new ArrayList<ChannelItem>(others);
        f.myChannelAdapter = new ChannelGridAdapter(f.getActivity(), f.myChannelItems);
        f.myGrid.setAdapter(f.myChannelAdapter);
        f.otherChannelAdapter = new OtherChannelGridAdapter(f.getActivity(), f.otherChannelItems);
        f.otherGrid.setAdapter(f.otherChannelAdapter);
        f.loadingContainer.setVisibility(View.GONE);
    }

    /** Slides the channel editor in (true) or out (false). */
    static void edit(NewsFragment f, boolean open) {
        // Ignored mid-animation, when the editor is already in the asked state, or before the
        // channels have been shown and no adapters exist.
        if (f.animating || f.editing == open || f.myChannelAdapter == null) {
            return;
        }
        // Set before start so FadeUpdateListener and FadeListener see the new direction.
        f.editing = open;
        f.fadeAnimator.start();
    }
}
