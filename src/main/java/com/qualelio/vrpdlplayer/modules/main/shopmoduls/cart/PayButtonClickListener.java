package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

/** "支付": asks home/pay for a charge of the chosen channel (1 Alipay, 2 WeChat). */
public class PayButtonClickListener implements View.OnClickListener {
    private final OrderPaymentActivity activity;

    public PayButtonClickListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any channel other than 2 pays by Alipay, including before either row is tapped.
        activity.pay(activity.payChannel == 2 ? "wx" : "alipay");
    }
}
