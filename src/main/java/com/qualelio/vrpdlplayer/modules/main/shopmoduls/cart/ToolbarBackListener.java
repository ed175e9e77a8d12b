package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the order confirmation screen: closes it. */
public class ToolbarBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final PlaceOrderActivity activity;

    public ToolbarBackListener(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Leaves without placing the order. The cart is untouched.
        activity.finish();
    }
}
