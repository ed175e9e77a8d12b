package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.login;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.row;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pingplusplus.android.Pingpp;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.Dle_ShopActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @After
    public void unpaid() {
        // placeOrderAndPay sets the result to success, so it is reset here and the next test
        // starts unpaid.
        Pingpp.payResult = "cancel";
    }

    private static CartActivity openCart() throws Exception {
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        shop.findViewById(R.id.radio_cart).performClick();
        final CartActivity cart = next(shop, CartActivity.class);
        // The bottom bar turns visible once the cart has loaded its rows.
        await(() -> cart.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        return cart;
    }

    /** The cart (home/cart): chosen rows and counts make the total; edit mode deletes the chosen (cart/del); the rest is settled. */
    @Test
    public void cartTotalsDeletesAndSettles() throws Exception {
        login("3001");
        final CartActivity cart = openCart();
        ListView list = (ListView) cart.findViewById(R.id.cart_list);
        assertEquals("蓝牙手柄", text(row(list, 0), R.id.goods_name));
        assertEquals("儿童", text(row(list, 1), R.id.goods_spec));
        // Both rows start chosen. Row 0 has a count of 2 at 199.00 and row 1 adds 49.90: 2 ×
        // 199.00 + 49.90 = 447.90.
        assertEquals("447.90", text(cart, R.id.total_price));

        row(list, 1).findViewById(R.id.goods_check).performClick();
        // Unchecking row 1 leaves 2 × 199.00 = 398.00, and select-all turns off.
        assertEquals("398.00", text(cart, R.id.total_price));
        assertFalse(cart.selectAllBox.isChecked());
        row(list, 0).findViewById(R.id.goods_add).performClick();
        // The count on row 0 goes from 2 to 3, giving 3 × 199.00 = 597.00.
        assertEquals("597.00", text(cart, R.id.total_price));

        // Row 0 is unchecked and row 1 checked, so only row 1 is chosen for deletion.
        row(list, 0).findViewById(R.id.goods_check).performClick();
        row(list, 1).findViewById(R.id.goods_check).performClick();
        // The right bar text switches edit mode, and the checkout button then deletes instead of
        // settling.
        cart.toolbar.rightBarText.performClick();
        assertEquals("删除", text(cart, R.id.checkout));
        cart.checkoutButton.performClick();
        // The deletion answer arrives asynchronously, so the test waits for the list to shrink.
        await(() -> cart.cartItems.size() == 1);
        assertEquals("蓝牙手柄", text(row(list, 0), R.id.goods_name));

        // Leaves edit mode with nothing chosen, so settling is refused with a toast.
        cart.toolbar.rightBarText.performClick();
        cart.checkoutButton.performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        cart.selectAllBox.performClick();
        cart.checkoutButton.performClick();
        PlaceOrderActivity order = next(cart, PlaceOrderActivity.class);
        // The one remaining row: count 3, 3 × 199.00 = 597.00.
        assertEquals("3", text(order, R.id.txt_total_count));
        assertEquals("597.00", text(order, R.id.txt_total_price));
    }

    /**
     * Settling: the default address (ad_list) and the voucher (exchange) are offered, the order is
     * made (create_order) and paid (home/pay): Ping++ answers unpaid, then, set paid by this test, paid.
     */
    @Test
    public void placeOrderAndPay() throws Exception {
        login("3002");
        CartActivity cart = openCart();
        // Every row starts chosen, so settling needs no clicks first.
        cart.checkoutButton.performClick();
        final PlaceOrderActivity order = next(cart, PlaceOrderActivity.class);
        // The address and the voucher load separately, so the test waits for both.
        await(() -> order.selectedAddress != null && order.useCheckBox.isEnabled());
        assertEquals("王小明", text(order.consigneeView, R.id.txt_consignee));
        assertEquals("使用抵用券抵扣20.00元", text(order.useCheckBox, R.id.checkbox_use));
        assertEquals("90.00", text(order.totalPriceView, R.id.txt_total_price));
        order.useCheckBox.performClick();
        // The voucher takes off 20.00: 90.00 − 20.00 = 70.00.
        assertEquals("70.00", text(order.totalPriceView, R.id.txt_total_price));

        order.findViewById(R.id.txt_buy).performClick();
        await(() -> shadowOf(order).peekNextStartedActivity() != null);
        final OrderPaymentActivity pay = next(order, OrderPaymentActivity.class);
        // The payment screen shows the amount with one decimal, not two.
        assertEquals("70.0", text(pay, R.id.total_price));

        pay.payButton.performClick();
        await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid result shows a toast and starts no screen.
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Set after the first tap, so the same screen is retried with a paid answer.
        Pingpp.payResult = "success";
        pay.payButton.performClick();
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity result = next(pay, PayResultActivity.class);
        assertEquals("70.0", text(result, R.id.total_price));
    }

    /** Settling with no address is refused before the stand-in is asked; the stand-in refuses more than the stock. */
    @Test
    public void orderWithoutAddressOrStockIsRefused() throws Exception {
        login("3004");
        ArrayList<SpecificationsBean> goods = new ArrayList<>();
        goods.add(new SpecificationsBean("0", "3004", "3", "3D 眼镜", "", "3", "59.90", 1, "1", "标准", "", true));
        final PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class,
                new Intent().putExtra("goods", goods)).setup().get();
        // User 3004 has no address, so the hint shows instead of a consignee.
        await(() -> order.addressHintView.getVisibility() == View.VISIBLE);
        order.findViewById(R.id.txt_buy).performClick();
        // No wait: the toast is already there, so the refusal comes before any request.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // User 3003 has a default address, so this order gets as far as the stock check.
        login("3003");
        // A count of 4, which is more than the stock this order's answer allows.
        goods.get(0).setNum(4);
        final PlaceOrderActivity tooMany = Robolectric.buildActivity(PlaceOrderActivity.class,
                new Intent().putExtra("goods", goods)).setup().get();
        await(() -> tooMany.selectedAddress != null);
        tooMany.findViewById(R.id.txt_buy).performClick();
        await(() -> "3D 眼镜 库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tooMany).getNextStartedActivity());
    }
}
