/*
 * Stores settings as key-value pairs in one private SharedPreferences file named by SP_NAME,
 * reached through the application context from MainApplication. Every method except the
 * one-argument loadBoolean is synchronized on the class and catches exceptions, logging them
 * through Logger. A failed read returns the fallback and a failed write is dropped. Writes use
 * commit, which finishes writing to disk before it returns, so writes block the calling thread.
 */
package cn.brivarix.live.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brivarix.live.main.MainApplication;

public class SPConfigUtil {
    public static final String TAG = "SPConfigUtil";
    static final String SP_NAME = "SPConfigUtil";


    public synchronized static boolean loadBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            // A key stored under another type makes getBoolean throw ClassCastException. That
            // exception is caught, so the default is returned.
            value = sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            Logger.e(e);
        }
        return value;
    }

    public synchronized static String load(String key) {
        String value = null;
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            // null stands for both a missing key and a failed read.
            value = sp.getString(key, null);
        } catch (Exception e) {
            Logger.e(e);
        }
        return value;
    }

    public synchronized static void save(String key, String value) {
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public synchronized static void save(String key, boolean value) {
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public synchronized static int loadIntValue(String key) {
        int value = -1;
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            // A missing key or a failed read returns -1, so a stored -1 cannot be told apart from
            // absence. P2PMessageHelper uses this to restart its count.
            value = sp.getInt(key, -1);
        } catch (Exception e) {
            Logger.e(e);
        }
        return value;
    }

    public synchronized static void save(String key, int value) {
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public synchronized static void clear(String key) {
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Removes only this key. clearAll wipes every key in this file.
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static boolean loadBoolean(String key) {
        // Unlike the two-argument form, this one is not synchronized and lets any exception, such
        // as a type mismatch, reach the caller. Its default is false.
        boolean value = false;
        SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        value = sp.getBoolean(key, value);
        return value;
    }

    public static synchronized void clearAll() {
        try {
            SharedPreferences sp = MainApplication.get().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            Logger.e(e);
        }
    }



}
