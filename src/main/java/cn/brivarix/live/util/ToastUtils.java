package cn.brivarix.live.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.brivarix.live.main.MainApplication;

/**
 * Toasts of the live module; the forms without a Context use the application context.
 * Toasts are posted to the UI thread, so they may be called from network callbacks.
 */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        show(MainApplication.get(), text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        showShort(MainApplication.get(), resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // context.getString would throw on a null context, so the resource forms check before
        // resolving.
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(CharSequence text) {
        show(MainApplication.get(), text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        showLong(MainApplication.get(), resId);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    /**
     * Shown only while logging is on (Logger.DEBUG).
     */
    public static void showDebug(CharSequence text) {
        if (Logger.DEBUG) {
            showShort(text);
        }
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        // A null context or empty text shows nothing, without any error.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The Toast is built inside the runnable, because Toast needs a Looper thread and callers
        // may be on network threads.
        MainApplication.runUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding an activity that may have
                // finished by the time this runs.
                Toast.makeText(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context, text, duration).show();
            }
        });
    }
}
