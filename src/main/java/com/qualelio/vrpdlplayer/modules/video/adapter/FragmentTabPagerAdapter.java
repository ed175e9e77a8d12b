/*
 * Maps view pager positions straight onto a fixed fragment array and labels each tab with the
 * "title" string in that fragment's arguments.
 */
package com.qualelio.vrpdlplayer.modules.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentTabPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public FragmentTabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each fragment must carry an arguments bundle; with none, getArguments is null and this
        // throws.
        return fragments[position].getArguments().getString("title");
    }
}
