package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.login;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.row;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.DayTaskActiviy;
import com.qualelio.vrpdlplayer.modules.main.Dle_ShopActivity;
import com.qualelio.vrpdlplayer.modules.main.LoadActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.CartActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.ReceiptAddressActivity;
import com.qualelio.vrpdlplayer.modules.video.SubjectInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

    /** The shop home lists the goods and banner of home/mallv1; a goods row opens its detail. */
    @Test
    public void homeListsGoodsAndOpensOne() throws Exception {
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.order_list);
        await(() -> list.getAdapter().getCount() == 5); // the header and four goods

        assertEquals("积分商城", text(shop.findViewById(R.id.toolbar), R.id.bartext));
        // Row 0 is the header, so row 2 is the second goods.
        View second = row(list, 2);
        assertEquals("蓝牙手柄", text(second, R.id.goods_name));
        assertEquals("199.00", text(second, R.id.goods_price));
        HomeFragment home = (HomeFragment) shop.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals(2, home.bannerImages.length);

        second.performClick();
        GoodsInfoActivity goods = next(shop, GoodsInfoActivity.class);
        // gid=2 is the goods of the row clicked.
        assertEquals("http://api.shop.example/home/mallv1/detail?gid=2&is_app=app",
                shadowOf((WebView) goods.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The home's lottery, daily task and topic entries open their screens, each filled from the stand-in. */
    @Test
    public void homeEntriesOpenLotteryTasksAndTopic() throws Exception {
        // The uid 1001 appears in the lottery address below.
        login("1001");
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.order_list);
        // A freshly inflated header. Its entries still start screens from the shop.
        View head = row(list, 0);

        head.findViewById(R.id.longHuDou).performClick();
        LuckActivity luck = next(shop, LuckActivity.class);
        assertEquals("http://www.mallservice.example/act/cj?uid=1001&app=MallPlayerApp-android",
                shadowOf((WebView) luck.findViewById(R.id.webView)).getLastLoadedUrl());

        head.findViewById(R.id.dailyTask).performClick();
        final DayTaskActiviy tasks = next(shop, DayTaskActiviy.class);
        // The tasks load asynchronously, so the test waits for the title to fill.
        await(() -> text(tasks, R.id.taskTitleView).length() > 0);
        // 1 of 3 tasks is done. Only three tasks come, so the fourth view stays hidden.
        assertEquals("今日任务 1/3", text(tasks, R.id.taskTitleView));
        assertEquals("10", text(tasks, R.id.taskCountView));
        assertEquals("每日签到  已完成", text(tasks, R.id.task1View));
        assertEquals("观看一个视频  未完成", text(tasks, R.id.task2View));
        assertEquals(View.GONE, tasks.findViewById(R.id.task4View).getVisibility());

        head.findViewById(R.id.subject).performClick();
        SubjectInfoActivity topic = next(shop, SubjectInfoActivity.class);
        final ListView videos = (ListView) topic.findViewById(R.id.subject_lv);
        await(() -> videos.getAdapter().getCount() == 4); // the header and three videos
        // Row 0 is the topic header, and row 2 is the second video.
        assertEquals("足不出户，用 VR 看遍星空与深海。", text(row(videos, 0), R.id.introduction_tv));
        assertEquals("深海探秘", text(row(videos, 2), R.id.special_video_title));
    }

    /** Logged out: the cart and the addresses get the stand-in's "请先登录"; adding an address leads to the login screen. */
    @Test
    public void loggedOutShopAsksToLogIn() throws Exception {
        // No login, so the user id and login flag are unset.
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        shop.findViewById(R.id.radio_cart).performClick();
        next(shop, CartActivity.class);
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // Clears the cart's toast so the await below cannot match it.
        ShadowToast.reset();
        shop.findViewById(R.id.radio_person).performClick();
        // Lets the personal tab attach its views before the address entry is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shop.findViewById(R.id.receipt_address_layout).performClick();
        ReceiptAddressActivity addresses = next(shop, ReceiptAddressActivity.class);
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        addresses.findViewById(R.id.address_add_footer).performClick();
        // Logged out, adding an address goes straight to the login screen.
        assertEquals(LoadActivity.class.getName(), shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
    }
}
