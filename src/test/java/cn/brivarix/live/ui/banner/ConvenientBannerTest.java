package cn.brivarix.live.ui.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.brivarix.live.ui.banner.holder.HolderCreator;
import cn.brivarix.live.ui.banner.holder.PageHolder;
import cn.brivarix.live.ui.banner.listener.BannerItemClickListener;

/** The banner turns one page per interval, wraps to the first page, stops on request and reports clicks. */
@RunWith(RobolectricTestRunner.class)
public class ConvenientBannerTest {

    /**
     * Builds one TextView per page and keeps it so UpdateUI can set the page's text.
     */
    static class TextHolder implements PageHolder<String> {
        TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            view.setText(data);
        }
    }

    @Test
    public void turnsPagesInALoopAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner<String> banner = new ConvenientBanner<>(activity);
        activity.setContentView(banner);
        final List<Integer> clicked = new ArrayList<>();
        banner.setPages(new HolderCreator<TextHolder>() {
            @Override
            public TextHolder createHolder() {
                return new TextHolder();
            }
        }, Arrays.asList("one", "two", "three"));
        banner.setOnItemClickListener(new BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked.add(position);
            }
        });
        banner.startTurning(1000L);
        // Starting only schedules the first turn. Draining pending tasks must leave the banner on
        // page 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getCurrentItem());

        // One turn per 1000 ms. After the third page the banner wraps to 0 instead of stopping.
        int[] expected = {1, 2, 0};
        for (int page : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(page, banner.getCurrentItem());
        }

        banner.stopTurning();
        // Three more intervals pass after stopping and no page turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, banner.getCurrentItem());

        // The pager may hold neighbouring pages too, so the page showing "one" is found by its
        // text, not by child index.
        View pager = banner.getChildAt(0);
        TextView shown = null;
        for (int i = 0; i < ((android.view.ViewGroup) pager).getChildCount(); i++) {
            TextView page = (TextView) ((android.view.ViewGroup) pager).getChildAt(i);
            if ("one".contentEquals(page.getText())) shown = page;
        }
        shown.performClick();
        // Exactly one click is reported, with the data position 0.
        assertEquals(Arrays.asList(0), clicked);
    }
}
