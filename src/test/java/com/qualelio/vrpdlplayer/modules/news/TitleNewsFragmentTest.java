package com.qualelio.vrpdlplayer.modules.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TitleNewsFragmentTest {

    /** The banner reply fills the banner in server order; a later page adds its news under the first. */
    @Test
    public void bannerInOrderAndPagesAppend() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitleNewsFragment news = new TitleNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", new ChannelItem(3, "3", "行业", 0, 1));
        news.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();

        new BannerCallback(news).onSuccess("{\"code\":200,\"msg\":\"\",\"data\":["
                + "{\"id\":\"1\",\"title\":\"一\",\"main_img\":\"http://img.example/1.jpg\",\"h5_link\":\"http://n.example/1?a=1\"},"
                + "{\"id\":\"2\",\"title\":\"二\",\"listimages\":[\"http://img.example/2.jpg\"],\"h5_link\":\"\"}]}");
        assertArrayEquals(new String[]{"http://img.example/1.jpg", "http://img.example/2.jpg"}, news.bannerUrls);
        assertEquals("一", news.bannerTitle.getText().toString());
        assertEquals("二", news.newsList.get(1).getTitle());

        String page = "{\"code\":200,\"msg\":\"\",\"data\":[{\"id\":\"9\",\"title\":\"t\",\"pub_time\":\"2026-01-01\",\"h5_link\":\"http://n.example/9?a=1\"}]}";
        new NewsListCallback(news).onSuccess(page);
        news.pageNumber = 2;
        new NewsListCallback(news).onSuccess(page);
        assertEquals(2, news.newsAdapter.getCount());
        new NewsListCallback(news).onSuccess("{\"code\":200,\"msg\":\"\",\"data\":[]}");
        assertEquals(1, news.pageNumber);
    }
}
