package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the order payment screen: closes it. */
public class PaymentBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final OrderPaymentActivity activity;

    public PaymentBackListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // The placed order stays unpaid. Order confirmation was already closed, so back goes past
        // it.
        activity.finish();
    }
}
