package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Dialog;
import android.view.View;

/** "删除" of the delete dialog: closes it and cancels the order at position on the server. */
public class PendingDeleteListener implements View.OnClickListener {
    private final PendingPaymentActivity activity;
    private final int position;
    private final Dialog dialog;

    public PendingDeleteListener(PendingPaymentActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the cancel request. position is the row index captured when the
        // dialog opened.
        dialog.dismiss();
        activity.cancelOrder(position);
    }
}
