package com.qualelio.vrpdlplayer.utils;

import android.content.Context;

/**
 * Reads of the older screens. They read the same preferences file as {@link ConfigPrefs}, so they
 * see the values the current screens store (e.g. the logged-in user id).
 */
public class PrefsUtil {

    public static String getString(Context context, String key, String defValue) {
        return ConfigPrefs.getString(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return ConfigPrefs.getBoolean(context, key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }
}
