package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel of this build: the manifest meta-data UMENG_CHANNEL.
 */
public class ChannelUtils {

    public static final String META_CHANNEL = "UMENG_CHANNEL";
    private static String channel;

    /** The channel name, or "" when the manifest declares none. Read once, then cached. */
    public static String getChannel(Context context) {
        // The first result is cached for the life of the process, including "" after a failed
        // read, which is then never retried.
        if (channel != null) {
            return channel;
        }
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                // String.valueOf because a purely numeric meta-data value comes back as a number,
                // not a String.
                value = String.valueOf(info.metaData.get(META_CHANNEL)).trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("ChannelUtils", e.toString());
        }
        channel = value;
        return channel;
    }
}
