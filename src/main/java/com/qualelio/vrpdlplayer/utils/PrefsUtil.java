package com.qualelio.vrpdlplayer.utils;

import android.content.Context;

/**
 * Reads of the older screens. They read the same preferences file as {@link ConfigPrefs}, so they
 * see the values the current screens store (e.g. the logged-in user id). A read with a null
 * context uses the application context of an earlier read, or gets the default.
 */
public class PrefsUtil {

    private static volatile Context appContext;

    private static Context context(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            return context;
        }
        return appContext;
    }

    public static String getString(Context context, String key, String defValue) {
        Context c = context(context);
        return c == null ? defValue : ConfigPrefs.getString(c, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Context c = context(context);
        return c == null ? defValue : ConfigPrefs.getBoolean(c, key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }
}
