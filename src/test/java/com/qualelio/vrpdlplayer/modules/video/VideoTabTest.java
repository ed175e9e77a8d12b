package com.qualelio.vrpdlplayer.modules.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.adapter.FragmentDetailPagerAdapter;
import com.qualelio.vrpdlplayer.modules.video.adapter.VideoRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /**
     * The video tab shows the stand-in's cinema categories as tabs after "精选"; the choice page lists
     * its collections and recommendation modules, the first category page the first page of its videos.
     */
    @Test
    public void videoTabShowsServedLists() throws Exception {
        // buttonIdArray {1} gives the launcher the video tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("buttonIdArray", new int[]{1});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_bar);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ListView choiceList = null;
        RecyclerView categoryList = null;
        // Polls up to 50 times, about 5 s in all. If the data never arrives, the loop just ends
        // and the assertions below report what was there.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PagerAdapter pages = pager.getAdapter();
            // A non-null view for page 1 means the first category's fragment has been created.
            if (pages != null && ((FragmentDetailPagerAdapter) pages).getItem(1).getView() != null) {
                choiceList = (ListView) ((FragmentDetailPagerAdapter) pages).getItem(0).getView().findViewById(R.id.news_lv);
                categoryList = (RecyclerView) ((FragmentDetailPagerAdapter) pages).getItem(1).getView().findViewById(R.id.video_rv);
                // The list wraps its adapter with a header; the wrapped adapter counts module rows
                // only.
                ListAdapter modules = ((HeaderViewListAdapter) choiceList.getAdapter()).getWrappedAdapter();
                if (modules.getCount() > 0 && categoryList.getAdapter().getItemCount() > 1
                        && "本周新片".equals(text(categoryList, R.id.imagetitle_tv))
                        && "星际穿越 VR 全网首映".equals(text(choiceList, R.id.imagetitle_tv))) break;
            }
            Thread.sleep(100);
        }

        // "精选" plus three categories.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"精选", "电影", "纪录片", "动画"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        assertEquals("星际穿越 VR 全网首映", text(choiceList, R.id.imagetitle_tv));
        ListAdapter modules = ((HeaderViewListAdapter) choiceList.getAdapter()).getWrappedAdapter();
        assertEquals(2, modules.getCount());
        // Row 0 is built from the adapter, so the check does not depend on which rows are on
        // screen.
        View row = modules.getView(0, null, choiceList);
        assertEquals("热门电影", ((TextView) row.findViewById(R.id.list_title)).getText().toString());
        assertEquals("星际穿越 VR", ((TextView) row.findViewById(R.id.head_title)).getText().toString());
        assertEquals("云端漫步", ((TextView) row.findViewById(R.id.first_video_name)).getText().toString());
        RecyclerView compiles = (RecyclerView) choiceList.findViewById(R.id.recycle_view);
        assertEquals(2, compiles.getAdapter().getItemCount());

        // category 201 holds 7 videos; the first page (size 6) follows the header row
        assertEquals("本周新片", text(categoryList, R.id.imagetitle_tv));
        VideoRecyclerAdapter videos = (VideoRecyclerAdapter) categoryList.getAdapter();
        assertEquals(7, videos.getItemCount());
        VideoRecyclerAdapter.VideoItemViewHolder item = videos.onCreateViewHolder(categoryList, VideoRecyclerAdapter.TYPE_ITEM);
        // Position 0 is the header, so the first video is at position 1.
        videos.onBindViewHolder(item, 1);
        assertEquals("星际穿越 VR", item.titleView.getText().toString());
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Null when parent holds no view with that id.
        return view == null ? null : view.getText().toString();
    }
}
