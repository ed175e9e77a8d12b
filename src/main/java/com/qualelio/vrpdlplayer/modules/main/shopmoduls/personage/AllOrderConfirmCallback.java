package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;

/** Reply of home/mallv1/confirm on the all-orders screen: the list is loaded again with the new state. */
public class AllOrderConfirmCallback implements RequestCallback {
    private final AllOrderActivity activity;
    private final OrderBean order;

    public AllOrderConfirmCallback(AllOrderActivity activity, OrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("确认收货失败"), Toast.LENGTH_SHORT).show();
            // On a refused reply nothing changes locally.
            return;
        }
        Toast.makeText(activity, "订单" + order.getOrderNumber() + "已确认收货", Toast.LENGTH_SHORT).show();
        // The order stays listed here with a new state, so the whole list is reloaded instead of
        // one row being removed.
        activity.loadOrders();
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
