package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

/** "设为默认地址" box: is_default 1 when checked, else 0. */
public class AddressDefaultCheckListener implements View.OnClickListener {
    private final NewharvestAddressActivity activity;

    public AddressDefaultCheckListener(NewharvestAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read after the tap, so isChecked is the new state. Kept as 1 or 0 for the save.
        activity.isDefault = activity.defaultCheck.isChecked() ? 1 : 0;
    }
}
