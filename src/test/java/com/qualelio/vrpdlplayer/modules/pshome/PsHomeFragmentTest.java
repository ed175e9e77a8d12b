package com.qualelio.vrpdlplayer.modules.pshome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qualelio.vrpdlplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PsHomeFragmentTest {

    @Before
    public void initImages() {
        Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The home entries list under the banner header and open their page; the banner keeps server order. */
    @Test
    public void homeListsEntriesAndBanner() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PsHomeFragment home = new PsHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        new IndexCallback(home).onSuccess("{\"code\":200,\"msg\":\"\",\"data\":["
                + "{\"title\":\"路演\",\"main_img\":\"\",\"link\":\"http://inv.example/p?id=4\"}]}");
        assertEquals(1, home.homeItems.size());
        assertEquals(View.GONE, home.emptyText.getVisibility());

        new BannerCallback(home).onSuccess("{\"code\":200,\"msg\":\"\",\"data\":["
                + "{\"id\":\"1\",\"title\":\"a\",\"main_img\":\"http://img.example/a.jpg\",\"link\":\"http://inv.example/a?x=1\"},"
                + "{\"id\":\"2\",\"title\":\"b\",\"main_img\":\"http://img.example/b.jpg\",\"link\":\"\"}]}");
        assertArrayEquals(new String[]{"http://img.example/a.jpg", "http://img.example/b.jpg"}, home.bannerImages);
        assertEquals("b", home.newsList.get(1).getTitle());

        ListView list = (ListView) home.getView().findViewById(R.id.home_list_view);
        new HomeItemClickListener(home).onItemClick(list, null, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://inv.example/p?id=4", opened.getStringExtra("url"));
    }
}
