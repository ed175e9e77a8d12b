package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

/** The "cart is empty" text: back to the shop to pick goods. */
public class EmptyCartClickListener implements View.OnClickListener {
    private final CartActivity activity;

    public EmptyCartClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closing returns to the screen that opened the cart.
        activity.finish();
    }
}
