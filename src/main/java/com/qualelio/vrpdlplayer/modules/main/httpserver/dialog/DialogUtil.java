package com.qualelio.vrpdlplayer.modules.main.httpserver.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A short notice with one action, e.g. "您已下载此视频" with "去查看我的下载": the action button runs
 * the callback, "取消" only closes the dialog.
 */
public class DialogUtil {

    public interface Callback {
        void execute();
    }

    /**
     * Shown at once and returned. The cancel button has no listener, so it only closes the dialog.
     */
    public static AlertDialog show(Context context, final Callback callback, String message, String action) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closed before the callback runs, so the dialog is gone when the action
                        // opens anything.
                        dialog.dismiss();
                        callback.execute();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
