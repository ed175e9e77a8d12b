package com.qualelio.vrpdlplayer.modules.hot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotTabTest {

    /** Hot tab alone: the clip categories become tabs, the first tab lists its category's clips. */
    @Test
    public void hotTabShowsCategoriesAndFirstCategoryClips() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("buttonIdArray", new int[]{2});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.hot_viewpager);

        VideoListLayout first = null;
        for (int i = 0; i < 50 && (first == null || first.videoList.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            if (pager.getAdapter() != null) {
                first = (VideoListLayout) ((HotOneFragment) ((android.support.v4.app.FragmentPagerAdapter)
                        pager.getAdapter()).getItem(0)).getView().findViewById(R.id.video_ll);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.hot_tab_bar);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            categories.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals("[搞笑, 风景, 游戏]", categories.toString());

        List<String> clips = new ArrayList<>();
        for (int i = 0; i < first.videoList.size(); i++) {
            clips.add(first.videoList.get(i).getTitle());
        }
        // One page (data.json page_size 6) of category 101, in order.
        assertEquals("[猫咪的一天, 办公室趣事, 路边小剧场, 宠物翻车现场, 吃货日常, 健身房搞笑]", clips.toString());
        RecyclerView rows = (RecyclerView) first.findViewById(R.id.video_list);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("猫咪的一天", ((TextView) rows.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
    }
}
