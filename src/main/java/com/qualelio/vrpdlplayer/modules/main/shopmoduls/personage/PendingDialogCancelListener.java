package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Dialog;
import android.view.View;

/** "取消" of a confirmation dialog: closes it, nothing else. */
public class PendingDialogCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    /**
     * The activity argument is not kept; only the dialog is needed.
     */
    public PendingDialogCancelListener(PendingPaymentActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
