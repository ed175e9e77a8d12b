package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

/** Pay button after a payment attempt came back unpaid: pays again with the chosen channel. */
public class PaymentResultListener implements View.OnClickListener {
    private final OrderPaymentActivity activity;

    public PaymentResultListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same mapping as the first attempt: 2 is WeChat, anything else Alipay.
        activity.pay(activity.payChannel == 2 ? "wx" : "alipay");
    }
}
