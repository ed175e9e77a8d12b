/*
 * Shows one fixed-message group as images in a paged view with a tab indicator. The group must be
 * set with setFixGroupData before onActivityCreated. Otherwise setupPager returns early and leaves
 * the adapter null, so a later onActivityCreated tries again. Unpurchased groups get a cover whose
 * shop button posts the group id on RxBus. The pager height comes from a saved or default height,
 * minus the title height, the indicator and a fixed margin.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.LiveFixImageAdapter;
import cn.brivarix.live.bean.LiveFixGroupItem;
import cn.brivarix.live.util.SPConfigUtil;

import com.hwangjr.rxbus.RxBus;

public class LiveFixImageFragment extends LiveBaseFixFragment {
    private View rootView;
    private ViewPager pager;
    private TabLayout indicator;
    private LiveFixImageAdapter adapter;
    private View coverView;
    private View shopButton;
    /**
     * Must be set before onActivityCreated for the pager to be built.
     */
    LiveFixGroupItem fixGroup;

    public static LiveFixImageFragment newInstance() {
        return new LiveFixImageFragment();
    }

    public void setFixGroupData(LiveFixGroupItem liveFixGroupItem) {
        this.fixGroup = liveFixGroupItem;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and returned again if the view is recreated, so initViews
        // runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.brivarix_liveroom_emoji_fragment, null);
            initViews();
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the pager only once; while the adapter is still null, the next onActivityCreated
        // tries again.
        if (adapter == null) {
            setupPager();
        }
    }

    private void initViews() {
        pager = (ViewPager) rootView.findViewById(R.id.brivarix_pager_fixed_message);
        indicator = (TabLayout) rootView.findViewById(R.id.brivarix_fixed_msg_indicator);
        coverView = rootView.findViewById(R.id.cover);
        shopButton = rootView.findViewById(R.id.btn_goshop);
        coverView.setVisibility(View.GONE);
    }

    private void setupPager() {
        if (fixGroup == null) {
            return;
        }
        // Only purchased == 1 hides the cover; any other value shows it with the shop button.
        if (fixGroup.purchased == 1) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            shopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the group id under EVENT_JUMP_SHOP for a bus subscriber to handle.
                    RxBus.get().post("EVENT_JUMP_SHOP", Integer.valueOf(fixGroup.gid));
                }
            });
        }
        int totalHeight = calcPagerHeight();
        // 高度需要刨去一些
        int pagerHeight = totalHeight - indicator.getMeasuredHeight() - 50;
        adapter = new LiveFixImageAdapter(getActivity(), fixGroup, pagerHeight);

        pager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        indicator.setupWithViewPager(pager);
    }

    /**
     * 计算布局高度
     */
    private int calcPagerHeight() {
        int defaultHeight = DEFAULT_HEIGHT;
        int savedHeight = SPConfigUtil.loadIntValue("FIXED_HEIGHT");
        // A saved height is used only when it is above 200 px; missing or smaller values fall back
        // to DEFAULT_HEIGHT.
        if (savedHeight > 200) {
            defaultHeight = savedHeight;
        }
        // 高度要减掉自定义标题
        defaultHeight -= titleHeight;
        // Relies on titleHeight, which super.onActivityCreated sets before setupPager calls this.
        return defaultHeight;
    }
}
