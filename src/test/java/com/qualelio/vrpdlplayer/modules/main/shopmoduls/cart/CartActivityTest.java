package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    /** The cart reply fills the cart; the total counts price x count of the chosen rows only. */
    @Test
    public void totalCountsChosenRows() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        new CartLoadCallback(cart).onSuccess("{\"code\":200,\"msg\":\"ok\",\"data\":["
                + "{\"cart_id\":\"1\",\"goods_id\":\"7\",\"name\":\"A\",\"price\":\"10.50\",\"goods_num\":2},"
                + "{\"cart_id\":\"2\",\"goods_id\":\"8\",\"name\":\"B\",\"price\":\"3\",\"goods_num\":1}]}");
        TextView total = (TextView) cart.findViewById(R.id.total_price);
        assertEquals("24.00", total.getText().toString());

        cart.adapter.setSelected(0, false);
        assertEquals("3.00", total.getText().toString());
        assertEquals(1, cart.selectedItems.size());
        assertFalse(cart.selectAllBox.isChecked());
    }

    /** A charge answered by the payment SDK with anything but "success" never reaches the paid screen. */
    @Test
    public void unpaidChargeDoesNotCountAsPaid() {
        Intent intent = new Intent().putExtra("ord_id", "9").putExtra("trans_id", "t9").putExtra("pay_amount", "12.5");
        OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup().get();
        new PaymentCallback(pay).onSuccess("{\"code\":200,\"msg\":\"ok\",\"data\":{\"id\":\"ch_1\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }
}
