package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.ReceiptAddressActivity;

/** The address block of order confirmation: the address list in settle mode, to pick another. */
public class AddressLayoutClickListener implements View.OnClickListener {
    private final PlaceOrderActivity activity;

    public AddressLayoutClickListener(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Static, so it has to be set before every start. The list reads it; it is not carried in
        // the intent.
        ReceiptAddressActivity.selectMode = 1;
        activity.startActivity(new Intent(activity, ReceiptAddressActivity.class));
    }
}
