package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the cart: closes it. */
public class CartBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final CartActivity activity;

    public CartBackListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Only closes this screen. Nothing is sent to the server.
        activity.finish();
    }
}
