package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the address editing screen: closes it. */
public class AddressBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final NewharvestAddressActivity activity;

    public AddressBackListener(NewharvestAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Closes without saving and sends nothing back to the screen that opened it.
        activity.finish();
    }
}
