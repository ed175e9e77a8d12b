package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts. showToastAtMainUi may be called from any thread.
 */
public class ToastUtils2 {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastAtMainUi(final Context context, final String msg) {
        // Toast needs a Looper thread; off the main thread the call is posted there instead of
        // throwing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showShortToast(context, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // context and msg are held until this runnable runs on the main thread.
                    showShortToast(context, msg);
                }
            });
        }
    }
}
