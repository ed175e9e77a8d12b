package com.qualelio.vrpdlplayer.modules.news.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;

import java.util.List;

/**
 * One news page per channel. Each page's arguments hold its ChannelItem under "tag"; the tab
 * title is the channel name.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> pages;

    /**
     * The list is kept as given, not copied. The fragment at each index is the page shown at that
     * position.
     */
    public NewsPagerAdapter(FragmentManager fragmentManager, List<Fragment> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page with no arguments, or with no ChannelItem under "tag", gets an empty tab title.
        Bundle args = pages.get(position).getArguments();
        ChannelItem channel = args == null ? null : (ChannelItem) args.getSerializable("tag");
        return channel == null ? "" : channel.getName();
    }
}
