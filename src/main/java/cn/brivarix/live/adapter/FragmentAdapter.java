/*
 * Serves a fixed list of fragments to a ViewPager by position, so the page count and order follow
 * the list passed to newInstance.
 */
package cn.brivarix.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept as passed in; later changes to that list change what getItem and getCount return.
     */
    private List<Fragment> fragments;

    private FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public static FragmentAdapter newInstance(FragmentManager fm, List<Fragment> fragments) {
        return new FragmentAdapter(fm, fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
