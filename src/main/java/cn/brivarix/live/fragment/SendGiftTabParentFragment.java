/*
 * Hosts the gift-sending tabs of a live room as a ViewPager of GiftTabChildFragment pages tied to
 * a TabLayout. newInstace stores the uid in the arguments and initExtras reads it back. initData
 * fills both lists in a single loop and then attaches the pager adapter and the tabs.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.GiftItemConfTab;
import cn.brivarix.live.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间送礼礼物Tab父容器
 */
public class SendGiftTabParentFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    //父容器tab数据源
    private List<GiftItemConfTab> tabs;
    private long uid;
    private List<GiftTabChildFragment> childFragments;

    public SendGiftTabParentFragment() {
    }

    /**
     * The uid travels in the arguments bundle under "EXTRA_UID", so it is still there when the
     * system recreates the fragment.
     */
    public static SendGiftTabParentFragment newInstace(long uid) {
        Bundle args = new Bundle();
        args.putLong("EXTRA_UID", uid);
        SendGiftTabParentFragment fragment = new SendGiftTabParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.brivarix_fragment_send_gift_tab_parent;
    }

    @Override
    public void initExtras() {
        if (getArguments() != null) {
            // Without arguments, uid keeps its default of 0.
            uid = getArguments().getLong("EXTRA_UID");
        }
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

    }

    @Override
    public void initData() {
        tabs = new ArrayList<>();
        childFragments = new ArrayList<>();
        // Builds ten placeholder pages, with tabs titled "0" to "9"; because both lists grow in
        // the same loop, page i and tab i always line up.
        for (int i = 0; i < 10; i++) {
            childFragments.add(new GiftTabChildFragment());
            GiftItemConfTab tab = new GiftItemConfTab();
            tab.tab_name = String.valueOf(i);
            tabs.add(tab);
        }
        // The adapter uses this fragment's child manager, so the pages are attached to this
        // fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return childFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return childFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).tab_name;
            }
        });

        // Must come after setAdapter, because the tabs are built from the adapter's count and page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
