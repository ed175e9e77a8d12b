package cn.brivarix.live.util;

import android.util.Log;

/**
 * Log switch of the live module: debug and info lines are written only when DEBUG is on
 * (LiveConfig.setLog); errors are always written.
 */
public class Logger {

    /**
     * Public and mutable. Each d and i call reads it at call time, so switching it affects only
     * later lines.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "brivarix";

    public static void d(Object msg) {
        d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf writes a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        // The throwable's text is the message, and its stack trace is appended.
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
