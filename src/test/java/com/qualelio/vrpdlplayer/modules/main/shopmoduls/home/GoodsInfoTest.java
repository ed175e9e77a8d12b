package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.type;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.shown;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.row;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.Dle_ShopActivity;
import com.qualelio.vrpdlplayer.modules.main.LoadActivity;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.CartActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PlaceOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GoodsInfoTest {

    @After
    public void forgetUser() {
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
    }

    /**
     * Goods detail: once its page is in, the specs come (guige). Buying logged out asks for the login
     * (LoadActivity, seeded account = user 1001); then "立即购买" goes to the order, choosing values asks
     * the variant price (diff), "加入购物车" with a count puts it in the cart (cart/addto).
     */
    @Test
    public void chooseSpecsAddToCartAndBuyNow() throws Exception {
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.order_list);
        await(() -> list.getAdapter().getCount() == 5);
        row(list, 1).performClick();
        ActivityController<GoodsInfoActivity> screen = shown(shop, GoodsInfoActivity.class);
        final GoodsInfoActivity goods = screen.get();

        WebView page = (WebView) goods.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        await(() -> "20".equals(text(goods, R.id.txt_stock)));
        goods.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(goods.isFinishing()); // only the back key leaves the goods

        goods.findViewById(R.id.txt_buy).performClick();
        goods.specsPopup.getContentView().findViewById(R.id.txt_submit).performClick();
        LoadActivity login = next(goods, LoadActivity.class);
        type(login, R.id.phoneEdit, "13800000001");
        type(login, R.id.passwordEdit, "123456");
        click(login, R.id.loginBtn);
        await(login::isFinishing);
        screen.pause().stop().restart().resume();

        goods.findViewById(R.id.txt_buy).performClick();
        goods.specsPopup.getContentView().findViewById(R.id.txt_submit).performClick();
        PlaceOrderActivity order = next(goods, PlaceOrderActivity.class);
        View bought = row((ListView) order.findViewById(R.id.lv_prod), 1);
        assertEquals("VR 一体机", text(bought, R.id.goods_name));
        assertEquals("黑色,64G", text(bought, R.id.goods_spec));
        assertEquals("1299.00", text(order, R.id.txt_total_price));

        goods.findViewById(R.id.txt_cart).performClick();
        View popup = goods.specsPopup.getContentView();
        assertEquals("颜色", text(popup, R.id.txt_first_spec));
        assertEquals("1299.00", text(popup, R.id.txt_price));
        ((ViewGroup) popup.findViewById(R.id.first_flow_layout)).getChildAt(1).performClick();   // 白色
        await(() -> "1349.00".equals(text(popup, R.id.txt_price))); // each choice's price comes back before the next
        ((ViewGroup) popup.findViewById(R.id.second_flow_layout)).getChildAt(1).performClick();  // 128G
        await(() -> "1549.00".equals(text(popup, R.id.txt_price)));
        popup.findViewById(R.id.txt_add).performClick();
        assertEquals("2", text(popup, R.id.et_count));
        popup.findViewById(R.id.txt_submit).performClick();
        await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));

        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        await(() -> cart.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        View line = row((ListView) cart.findViewById(R.id.cart_list), 0);
        assertEquals("VR 一体机", text(line, R.id.goods_name));
        assertEquals("白色,128G", text(line, R.id.goods_spec));
        assertEquals("2", text(line, R.id.goods_num));
        assertEquals("3098.00", text(cart, R.id.total_price));

    }

    /** The goods screen, given other goods, shows their page and specs. */
    @Test
    public void newIntentShowsTheOtherGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("prod_id", "1");
        ActivityController<GoodsInfoActivity> screen = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup();
        GoodsInfoActivity goods = screen.get();
        WebView page = (WebView) goods.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        await(() -> "20".equals(text(goods, R.id.txt_stock)));

        screen.newIntent(new Intent(intent).putExtra("prod_id", "2"));
        await(() -> "50".equals(text(goods, R.id.txt_stock)));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("gid=2&"));
    }
}
