package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Locations of the app's files.
 */
public class FileStorageUtils {

    /**
     * The app cache directory: the external one when preferExternal is set and external storage is
     * mounted and usable, otherwise the internal one. The directory is created if needed.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so fall back to
        // internal.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; the returned directory may still not exist.
            dir.mkdirs();
        }
        return dir;
    }
}
