package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Dialog;
import android.view.View;

/** "确认" of the receipt dialog: closes it and confirms receipt of the order at position. */
public class ConfirmDialogListener implements View.OnClickListener {
    private final ReceiptOfGoodsActivity activity;
    private final int position;
    private final Dialog dialog;

    public ConfirmDialogListener(ReceiptOfGoodsActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the confirm request. position is the row index captured when
        // the dialog opened.
        dialog.dismiss();
        activity.confirmReceipt(position);
    }
}
