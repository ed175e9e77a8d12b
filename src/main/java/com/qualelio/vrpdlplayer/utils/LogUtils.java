package com.qualelio.vrpdlplayer.utils;

import android.util.Log;

/**
 * Switchable logcat output. Logging is off until a Builder turns it on.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "vrpdlplayer";
    /**
     * volatile so a switch made on one thread is seen by loggers on all others.
     */
    private static volatile boolean logSwitch = false;

    public static void d(Object msg) {
        d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logSwitch) {
            // String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static class Builder {
        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }
    }
}
