package cn.brivarix.live.listener;

import android.support.v4.view.ViewPager;

import cn.brivarix.live.activity.liveroom.BaseLiveActivity;

/**
 * Keeps the views that sit outside the room's pager (indicator, anchor id, hearts ...) moving
 * with the live page, which is page 1: they are scrolled by the live page's distance from its
 * resting place.
 */
public class LivePageChangeListener implements ViewPager.OnPageChangeListener {

    private static final int LIVE_PAGE = 1;

    private final BaseLiveActivity activity;

    public LivePageChangeListener(BaseLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int pageWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The live page's left edge is at (LIVE_PAGE - position) * width - offset; scrolling the
        // outside views by the opposite amount moves them along with it.
        activity.indicatorScroll((position - LIVE_PAGE) * pageWidth + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
