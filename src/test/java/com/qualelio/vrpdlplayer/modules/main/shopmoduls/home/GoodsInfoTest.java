package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.login;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.next;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.row;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.text;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.Dle_ShopActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.CartActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PlaceOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GoodsInfoTest {

    /**
     * Goods detail: once its page is in, the specs come (guige); choosing values asks the variant
     * price (diff); "加入购物车" with a count puts it in the cart (cart/addto); "立即购买" goes to the order.
     */
    @Test
    public void chooseSpecsAddToCartAndBuyNow() throws Exception {
        login("1001");
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.order_list);
        until(() -> list.getAdapter().getCount() == 5);
        row(list, 1).performClick();
        final GoodsInfoActivity goods = next(shop, GoodsInfoActivity.class).get();

        WebView page = (WebView) goods.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        until(() -> "20".equals(text(goods.stockView, R.id.txt_stock)));

        goods.findViewById(R.id.txt_buy).performClick();
        goods.specsPopup.getContentView().findViewById(R.id.txt_submit).performClick();
        PlaceOrderActivity order = next(goods, PlaceOrderActivity.class).get();
        View bought = row((ListView) order.findViewById(R.id.lv_prod), 1);
        assertEquals("VR 一体机", text(bought, R.id.goods_name));
        assertEquals("黑色,64G", text(bought, R.id.goods_spec));
        assertEquals("1299.00", text(order.findViewById(R.id.txt_total_price), R.id.txt_total_price));

        goods.findViewById(R.id.txt_cart).performClick();
        View popup = goods.specsPopup.getContentView();
        assertEquals("颜色", text(popup, R.id.txt_first_spec));
        assertEquals("1299.00", text(popup, R.id.txt_price));
        ((ViewGroup) popup.findViewById(R.id.first_flow_layout)).getChildAt(1).performClick();   // 白色
        ((ViewGroup) popup.findViewById(R.id.second_flow_layout)).getChildAt(1).performClick();  // 128G
        until(() -> "1549.00".equals(text(popup, R.id.txt_price)));
        popup.findViewById(R.id.txt_add).performClick();
        assertEquals("2", text(popup, R.id.et_count));
        popup.findViewById(R.id.txt_submit).performClick();
        until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));

        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        until(() -> cart.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        View line = row((ListView) cart.findViewById(R.id.cart_list), 0);
        assertEquals("VR 一体机", text(line, R.id.goods_name));
        assertEquals("白色,128G", text(line, R.id.goods_spec));
        assertEquals("2", text(line, R.id.goods_num));
        assertEquals("3098.00", text(cart.findViewById(R.id.total_price), R.id.total_price));

    }
}
