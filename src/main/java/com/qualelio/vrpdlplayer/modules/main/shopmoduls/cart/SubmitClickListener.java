package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;
import android.widget.Toast;

/** "提交订单": places the order once a delivery address is chosen. */
public class SubmitClickListener implements View.OnClickListener {
    private final PlaceOrderActivity activity;

    public SubmitClickListener(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the address is required here. The goods list is not checked.
        if (activity.selectedAddress == null) {
            Toast.makeText(activity, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.createOrder();
    }
}
