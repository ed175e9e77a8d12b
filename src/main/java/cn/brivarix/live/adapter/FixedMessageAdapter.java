/*
 * Serves a caller-supplied list of FixedItemFragment pages to a ViewPager through
 * FragmentPagerAdapter. getItem returns the fragment at the position and getCount returns the list
 * size.
 */
package cn.brivarix.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.brivarix.live.fragment.FixedItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定消息适配器
 *
 */
public class FixedMessageAdapter extends FragmentPagerAdapter{

    private List<FixedItemFragment> pages = new ArrayList<>();

    public FixedMessageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores the reference without notifying the pager. The list must not be null, because
     * getCount calls size on it.
     */
    public void setPages(List<FixedItemFragment> pages) {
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
}
