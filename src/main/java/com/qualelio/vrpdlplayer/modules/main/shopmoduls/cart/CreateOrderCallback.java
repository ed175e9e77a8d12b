package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.content.Intent;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;

import org.json.JSONObject;

/** Reply of home/mallv1/create_order: data {ord_id, trans_id, pay_amount} goes on to payment. */
public class CreateOrderCallback implements RequestCallback {
    private final PlaceOrderActivity activity;

    public CreateOrderCallback(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        JSONObject data = reply.object();
        // An ok code without ord_id is still a failure, since payment needs the order id.
        if (!reply.ok() || data.optString("ord_id").length() == 0) {
            Toast.makeText(activity, reply.msg("下单失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, OrderPaymentActivity.class);
        intent.putExtra("ord_id", data.optString("ord_id"));
        intent.putExtra("trans_id", data.optString("trans_id"));
        // With no pay_amount in the reply, the total shown on screen is passed on instead.
        intent.putExtra("pay_amount", data.optString("pay_amount", activity.totalPriceView.getText().toString()));
        activity.startActivity(intent);
        // Closed so that back from payment does not return to an order already placed.
        activity.finish();
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
