package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;

/** Reply of home/mallv1/cencal for the order at position: on success it leaves the list. */
public class AllOrderCancelCallback implements RequestCallback {
    private final AllOrderActivity activity;
    private final int position;

    public AllOrderCancelCallback(AllOrderActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(String result) {
        // The stored position must still match the order. remove drops a row only when the index
        // is in range.
        AllOrderListCallback.remove(activity, result, activity.orders, position, activity.adapter, activity.emptyView, "订单已取消");
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
