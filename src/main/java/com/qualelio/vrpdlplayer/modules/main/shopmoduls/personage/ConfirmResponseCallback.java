package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;

/** Reply of home/mallv1/confirm for the order at position: on success it leaves the list. */
public class ConfirmResponseCallback implements RequestCallback {
    private final ReceiptOfGoodsActivity activity;
    private final int position;

    public ConfirmResponseCallback(ReceiptOfGoodsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(String result) {
        // A confirmed order no longer awaits receipt, so its row is removed locally instead of
        // reloading. position must still match that order.
        AllOrderListCallback.remove(activity, result, activity.orders, position, activity.orderAdapter, activity.emptyText, "已确认收货");
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
