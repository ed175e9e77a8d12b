package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the payment result screen: closes it. */
public class PayResultBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final PayResultActivity activity;

    public PayResultBackListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Only closes this screen. PayResultActivity.returnTarget is left as it is.
        activity.finish();
    }
}
