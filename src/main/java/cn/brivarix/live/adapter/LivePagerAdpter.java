/*
 * Supplies a pager with two prebuilt views kept in a list: a blank View at index 0 and the
 * inflated live layout at index 1. Pages are created once in the constructor and reused, so the
 * pager only attaches and detaches the same view objects.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.R;

import java.util.ArrayList;
import java.util.List;

public class LivePagerAdpter extends PagerAdapter {

    private Context context;

    private List<View> pages = new ArrayList<>();

    public LivePagerAdpter(Context context) {
        this.context = context;
        initPages();
    }

    /**
     * Each call appends two more pages; getLivePage depends on the live layout landing at index 1.
     */
    public void initPages() {
        // 添加一个空滑动界面
        View margin = new View(context);
        pages.add(margin);
        // 添加直播页面
        View live = View.inflate(context, R.layout.brivarix_base_live_fragment, null);
        pages.add(live);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(pages.get(position), params);
        // The view itself serves as the page key, which isViewFromObject matches by identity.
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    /**
     * 获取直播部分View
     */
    public View getLivePage() {
        return pages.get(1);
    }
}
