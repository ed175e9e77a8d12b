package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.NewharvestAddressActivity;

/** "新建收货地址" on order confirmation: a new address, which then comes back to this order. */
public class AddressHintClickListener implements View.OnClickListener {
    private final PlaceOrderActivity activity;

    public AddressHintClickListener(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NewharvestAddressActivity.class);
        intent.putExtra("title", "新建收货地址");
        intent.putExtra("stata", 1);
        // This screen is not finished, so after the new address the user comes back to the same
        // order.
        activity.startActivity(intent);
    }
}
