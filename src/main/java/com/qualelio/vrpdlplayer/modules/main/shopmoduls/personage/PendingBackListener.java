package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the awaiting-payment orders screen: closes it. */
public class PendingBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final PendingPaymentActivity activity;

    public PendingBackListener(PendingPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Only this activity finishes; nothing about the orders is sent or saved.
        activity.finish();
    }
}
