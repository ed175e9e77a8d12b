package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the delivery address list screen: closes it. */
public class ReceiptBackListener2 implements Toobar.OnLeftBarBtnClickListener {
    private final ReceiptAddressActivity activity;

    public ReceiptBackListener2(ReceiptAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Only this activity finishes; the address choice is not sent on the way out.
        activity.finish();
    }
}
