package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Soft keyboard, input checks and small device helpers used by the input screens.
 */
public class InputMethodUtils {

    /** Passwords may contain only ASCII letters and digits. */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]+$");

    public static void hideInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses this view's window token, so it works only while the view is attached.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showSoftInput does nothing unless the view is attached and has focus.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A duration in seconds as "mm:ss" (minutes are not wrapped at 60). */
    public static String timeParse(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // e.g. 3725 -> "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** True when Wi-Fi is on and connected (the connection has an IP address). */
    public static boolean isWifiConnected(WifiManager wifiManager, WifiInfo wifiInfo) {
        return wifiManager != null && wifiManager.isWifiEnabled()
                && wifiInfo != null && wifiInfo.getIpAddress() != 0;
    }

    /** WifiInfo's little-endian int address as dotted text. */
    public static String int2Ip(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /** Bytes available on external storage (internal data storage when none is mounted). */
    public static long getStorageAvailableSize() {
        File path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free block count times block size in bytes; the Long getters need API 18.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static boolean checkPWDValid(String password) {
        // Non-empty, ASCII letters and digits only; spaces, symbols and non-ASCII letters fail.
        return !TextUtils.isEmpty(password) && PWD.matcher(password).matches();
    }
}
