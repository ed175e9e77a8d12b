package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;

/** Reply of home/mallv1/order_list (pay_status 1, orders awaiting receipt). */
public class OrderListCallback implements RequestCallback {
    private final ReceiptOfGoodsActivity activity;

    public OrderListCallback(ReceiptOfGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // This shares fill with the all-orders screen. The pay_status filter comes from the
        // request, not from this callback.
        AllOrderListCallback.fill(activity, result, activity.orders, activity.orderAdapter, activity.emptyText);
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
