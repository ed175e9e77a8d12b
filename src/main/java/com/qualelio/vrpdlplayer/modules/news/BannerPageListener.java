package com.qualelio.vrpdlplayer.modules.news;

import android.support.v4.view.ViewPager;

/**
 * Shows the title of the banner page in view under the news channel's banner (the fragment's
 * newsList holds the banner entries in page order).
 */
public class BannerPageListener implements ViewPager.OnPageChangeListener {

    private final TitleNewsFragment fragment;

    public BannerPageListener(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selection can arrive before the title view or the banner list exists, or for a page past
        // the list's end. In those cases the title stays as it is.
        if (fragment.bannerTitle == null || fragment.newsList == null
                || position < 0 || position >= fragment.newsList.size()) {
            return;
        }
        fragment.bannerTitle.setText(fragment.newsList.get(position).getTitle());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
