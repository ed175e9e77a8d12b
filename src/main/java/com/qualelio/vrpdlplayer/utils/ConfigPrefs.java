package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small caches, kept in one SharedPreferences file.
 */
public class ConfigPrefs {

    /**
     * PrefsUtil reads this same file; a new name would leave the values already stored on devices
     * behind.
     */
    public static final String PREFS_NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background; a read right after sees the new value in
        // memory, but a process death before the write can lose it.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
}
