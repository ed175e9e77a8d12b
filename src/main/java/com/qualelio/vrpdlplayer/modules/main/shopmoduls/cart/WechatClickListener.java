package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

/** The WeChat pay row: chooses channel 2 and checks only its own radio button. */
public class WechatClickListener implements View.OnClickListener {
    private final OrderPaymentActivity activity;

    public WechatClickListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both radios are set here, so payChannel and the checked radio always agree.
        activity.payChannel = 2;
        activity.wechatRadio.setChecked(true);
        activity.alipayRadio.setChecked(false);
    }
}
