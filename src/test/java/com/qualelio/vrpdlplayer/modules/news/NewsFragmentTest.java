package com.qualelio.vrpdlplayer.modules.news;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.StandIn;
import com.qualelio.vrpdlplayer.modules.search.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News, from NewsFragment (hosted by Robolectric: no screen of the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /** Channels from home/vr/tag become tabs; the first lists its banner and news a page at a time; a news item opens its page. */
    @Test
    public void channelsNewsAndPage() throws Exception {
        NewsFragment news = new NewsFragment();
        FragmentActivity host = StandIn.host(news);
        // The tabs are added once the channel load answers, hence the wait.
        await(() -> news.tabLayout.getTabCount() == 3);
        assertEquals("硬件", news.tabLayout.getTabAt(1).getText().toString());

        TitleNewsFragment first = (TitleNewsFragment) news.pageFragments.get(0);
        await(() -> first.newsItems.size() == 4 && first.bannerUrls != null);
        assertEquals("VR 头显销量翻倍", first.bannerTitle.getText().toString());
        assertEquals("http://static.cdn.example/news/n3.jpg", first.newsItems.get(2).getImage());
        ListView list = first.listView;
        // The selection moves to the last row and the looper is idled so that the listener sees
        // the end. The listener is then given the idle state that asks for the next page (4 items
        // to 6).
        list.setSelection(list.getCount() - 1); // scrolled to the end
        shadowOf(android.os.Looper.getMainLooper()).idle();
        new NewsScrollListener(first).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> first.newsItems.size() == 6);

        // The position counts the header views first, so header count + 5 is the sixth item, the
        // one from the second page.
        list.performItemClick(null, list.getHeaderViewsCount() + 5, 0);
        NewsActivity page = next(host, NewsActivity.class);
        // The page URL is the detail path with the item id and view=app.
        assertEquals("http://api.service.example/home/vr/zx_detail?id=n6&view=app",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // The channels are kept: the news tab opened again shows them at once.
        NewsFragment again = new NewsFragment();
        // No wait here: the tabs must be present as soon as the second fragment is hosted.
        StandIn.host(again);
        assertEquals(3, again.tabLayout.getTabCount());
        assertEquals("游戏", again.tabLayout.getTabAt(2).getText().toString());
    }
}
