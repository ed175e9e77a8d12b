package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

/** The Alipay pay row: chooses channel 1 and checks only its own radio button. */
public class AlipayClickListener implements View.OnClickListener {
    private final OrderPaymentActivity activity;

    public AlipayClickListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payChannel = 1;
        // Both radios are set by hand, so they need not share a group.
        activity.alipayRadio.setChecked(true);
        activity.wechatRadio.setChecked(false);
    }
}
