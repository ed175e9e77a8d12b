package com.qualelio.vrpdlplayer.modules.main.httpserver.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The yes/no confirmation shown before deleting a video or leaving for the download list.
 */
public class DialogUtils {

    public interface ConfirmListener {
        void ok();

        /**
         * Called for the cancel button, the back key and a touch outside alike, so one place
         * handles every way of saying no.
         */
        void cancle();
    }

    /**
     * Shows a dialog with that title and message. The confirm button calls ok(); the cancel
     * button, the back key or a touch outside call cancle(). Either way the dialog closes.
     */
    public static AlertDialog showConfirmDialog(Context context, final ConfirmListener listener,
                                                String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() does not fire the cancel listener, so cancle() is never called
                        // after ok().
                        dialog.dismiss();
                        listener.ok();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() rather than dismiss(), so the cancel listener runs and this
                        // button reaches cancle() like the back key does.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.cancle();
                    }
                })
                .create();
        // Shown before it is returned, so the caller gets a dialog already on screen.
        dialog.show();
        return dialog;
    }
}
