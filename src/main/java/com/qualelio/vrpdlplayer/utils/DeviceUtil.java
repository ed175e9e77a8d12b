package com.qualelio.vrpdlplayer.utils;

import android.content.Context;

/**
 * App version as the older screens send it ("_vs").
 */
public class DeviceUtil {

    public static String getVersionName(Context context) {
        // Same value as AppUtils3.getVersionName: "" when it cannot be read.
        return AppUtils3.getVersionName(context);
    }
}
