/*
 * Measures and wipes the app's cache and data folders and turns byte counts into short size
 * strings. getTotalCacheSize sums the internal cache, plus the external cache when storage is
 * mounted, through the recursive getFolderSize and formats the total with getFormatSize.
 * clearAllCache deletes the internal cache, the shared_prefs folder and the files folder, and the
 * external cache when mounted, all through the recursive deleteFileOrDirectory.
 */
package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    //获取所有缓存
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    //清除所有缓存
    public static void clearAllCache(Context context) {
        deleteFileOrDirectory(context.getCacheDir());
        cleanSharedPreference(context);
        cleanFiles(context);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFileOrDirectory(context.getExternalCacheDir());
        }
    }

    //清除SharedPreference
    public static void cleanSharedPreference(Context context) {
        File file = new File("/data/data/"
                + context.getPackageName() + "/shared_prefs");
        deleteFileOrDirectory(file);
    }

    public static void cleanFiles(Context context) {
        deleteFileOrDirectory(context.getFilesDir());
    }

    /**
     * Children are deleted depth first, so each directory is empty when its own delete runs. It
     * stops at the first child that cannot be deleted and returns false, leaving the remaining
     * entries in place. On success the top folder itself is removed too, not just emptied.
     */
    private static boolean deleteFileOrDirectory(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            for (String s : file.list()) {
                boolean success = deleteFileOrDirectory(new File(file, s));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // Any exception while listing or reading, such as listFiles returning null for a
            // missing folder, is printed, and the sum gathered so far is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    //格式化单位
    public static String getFormatSize(double size) {
        // Each step divides by 1024, and the value is shown in the first unit where the next unit
        // up would fall below 1, rounded half up to two places. For example, 1536 bytes gives 1.5
        // and becomes "1.50KB", while anything under 1024 bytes is "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    //把以MB为单位的大小换算成MB或者GB显示，更大时返回null
    public static String getFormatSizeM(double size) {
        String finalResult = null;

        // Treats size as megabytes. Below 1024 the value itself is printed as MB, so 512 becomes
        // "512.00MB". Below 1024*1024 it prints size/1024 as GB, so 2048 becomes "2.00GB".
        // Otherwise finalResult is still null.
        double kiloByte = size / 1024;
        double megaByte = 0;

        if (kiloByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(size));
            finalResult = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+ "MB";
            return finalResult;
        } else {
            megaByte = kiloByte/1024;
        }

        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            finalResult = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+ "GB";
            return finalResult;
        }


        return finalResult;
    }
}
