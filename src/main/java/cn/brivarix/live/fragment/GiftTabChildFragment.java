/*
 * Shows gifts in a height-wrapping ViewPager with a TabLayout bound to it, using BaseFragment's
 * hooks for the layout, the arguments, the views and the data. newInstance passes the gift list as
 * a parcelable list, and initExtras reads it back. initData builds the pager adapter and links the
 * tabs, so it depends on the views found in initView.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.GiftPagerAdapter;
import cn.brivarix.live.bean.Gift;
import cn.brivarix.live.fragment.base.BaseFragment;
import cn.brivarix.live.ui.widget.WrapHeightViewPager;

import java.util.ArrayList;
import java.util.List;

public class GiftTabChildFragment extends BaseFragment {

    private WrapHeightViewPager viewPager;
    private TabLayout tabLayout;
    private GiftPagerAdapter adapter;
    private List<Gift> gifts;

    /**
     * The list is stored under the key "gifts", which initExtras reads.
     */
    public static GiftTabChildFragment newInstance(ArrayList<Gift> gifts) {
        Bundle args = new Bundle();
        GiftTabChildFragment fragment = new GiftTabChildFragment();
        args.putParcelableArrayList("gifts", gifts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.brivarix_fragment_gift_tab_child;
    }

    @Override
    public void initExtras() {
        // Without arguments an empty list is used, so gifts is never null after this.
        if (getArguments() != null) {
            gifts = getArguments().getParcelableArrayList("gifts");
        } else {
            gifts = new ArrayList<>();
        }
    }

    @Override
    public void initView() {
        viewPager = (WrapHeightViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab);

    }

    @Override
    public void initData() {
        adapter = new GiftPagerAdapter(context, false);

        gifts = new ArrayList<>();
        for(int i = 0; i < 20; i++) {
            gifts.add(new Gift());
        }
        adapter.setDataList(gifts);
        // The adapter has to be set before setupWithViewPager, which builds the tabs from the
        // pager's adapter.
        viewPager.setAdapter(adapter);

        //绑定
        tabLayout.setupWithViewPager(viewPager);
    }

}
