package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.login;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.row;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.Dle_ShopActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.OrderPaymentActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.OrderInfoActivoty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Waits for an exact count, so it also serves to wait for a row to disappear.
     */
    private static ListView orders(android.app.Activity screen, int id, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(id);
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Presses a button inside the newest dialog by view id. Each dialog names its confirm button
     * differently (text_main, confirm).
     */
    private static void confirmDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    /**
     * The person tab's order screens (order_list): awaiting payment goes on to paying, awaiting
     * receipt is confirmed (confirm), all orders cancels an unpaid one (cencal) and opens an order's detail.
     */
    @Test
    public void pendingReceiptAndAllOrders() throws Exception {
        login("3003");
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        shop.findViewById(R.id.radio_person).performClick();
        // Runs the tab switch's posted work before the order icons are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        shop.findViewById(R.id.pending_payment_icon).performClick();
        PendingPaymentActivity pending = next(shop, PendingPaymentActivity.class);
        View unpaid = row(orders(pending, R.id.listview, 1), 0);
        assertEquals("SO20240701", text(unpaid, R.id.order_num));
        unpaid.findViewById(R.id.order_right_button).performClick();
        Intent pay = next(pending, OrderPaymentActivity.class).getIntent();
        // The payment screen receives the order id and a two-decimal amount as strings.
        assertEquals("701", pay.getStringExtra("ord_id"));
        assertEquals("199.00", pay.getStringExtra("pay_amount"));

        shop.findViewById(R.id.receipt_icon).performClick();
        final ReceiptOfGoodsActivity receipt = next(shop, ReceiptOfGoodsActivity.class);
        View shipped = row(orders(receipt, R.id.list_orders, 1), 0);
        assertEquals("3D 眼镜", text(shipped, R.id.goods_name));
        shipped.findViewById(R.id.order_right_button).performClick();
        confirmDialog(R.id.text_main);
        // Confirming receipt removes the order from this screen's list, and the empty text then
        // shows.
        await(() -> receipt.orders.isEmpty());
        assertEquals(View.VISIBLE, receipt.emptyText.getVisibility());

        shop.findViewById(R.id.allorders_icon).performClick();
        AllOrderActivity all = next(shop, AllOrderActivity.class);
        ListView list = orders(all, R.id.listview, 3);
        // Row 1 is the order confirmed above, so this assertion depends on running after the
        // receipt step.
        assertEquals("已完成", text(row(list, 1), R.id.order_state)); // received just now
        assertEquals("待付款", text(row(list, 2), R.id.order_state));
        // The left button on an unpaid row cancels it after the dialog's confirm.
        row(list, 2).findViewById(R.id.order_left_button).performClick();
        confirmDialog(R.id.confirm);
        // Same ListView as `list`. The count falls from 3 to 2, and row 0 is still the first
        // order.
        orders(all, R.id.listview, 2);

        row(list, 0).performClick();
        OrderInfoActivoty info = next(all, OrderInfoActivoty.class);
        assertEquals("SO20240703", text(info, R.id.order_num));
        // The goods row looked at is at position 1 of the detail list.
        View goods = row((ListView) info.findViewById(R.id.order_no), 1);
        assertEquals("VR 影院会员", text(goods, R.id.goods_name));
        assertEquals("x1", text(goods, R.id.goods_num));
    }
}
