package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Dialog;
import android.view.View;

/** "删除 (cancels the order on the server)": closes the dialog and sends the request for the order at position. */
public class AllOrderDeleteListener implements View.OnClickListener {
    private final AllOrderActivity activity;
    private final int position;
    private final Dialog dialog;

    public AllOrderDeleteListener(AllOrderActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.cancelOrder(position);
    }
}
