package com.qualelio.vrpdlplayer.modules.video.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualelio.vrpdlplayer.modules.video.bean.ItemTagBean;

/**
 * Pages over one fragment per tag. Each fragment's arguments hold its ItemTagBean under "tag";
 * the tab title is that tag's name.
 */
public class TagPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] pages;

    public TagPagerAdapter(FragmentManager fragmentManager, Fragment[] pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page without arguments, or without a "tag" entry, gets an empty title rather than a
        // crash.
        Bundle args = pages[position].getArguments();
        ItemTagBean tag = args == null ? null : (ItemTagBean) args.getSerializable("tag");
        return tag == null ? "" : tag.getTagname();
    }
}
