package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the awaiting-receipt orders screen: closes it. */
public class ReceiptBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final ReceiptOfGoodsActivity activity;

    public ReceiptBackListener(ReceiptOfGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Only this activity finishes; nothing about the orders is sent or saved.
        activity.finish();
    }
}
