package cn.brivarix.live.service;

import android.text.TextUtils;

import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.ZipFileUtils;

import java.io.File;

/**
 * Folders of the downloaded gift packages: the zips go to the download folder, each one is
 * unpacked into a folder named after its md5 under the app's files dir.
 */
public class FileCache {

    private static final String DOWN_DIR = "gift_zip";
    private static final String GIFT_DIR = "gift";

    /** Folder of the downloaded zips, created when missing. */
    public static File getDownFolder() {
        File dir = new File(MainApplication.get().getFilesDir(), DOWN_DIR);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the folder is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Unpacks the zip into files/gift/&lt;md5&gt; and reports the folder, or reports the zip path
     * when nothing could be unpacked (the empty folder is then removed).
     */
    public static void extractFilesFromFile(String zipPath, String md5, IUnZipCallBack callBack) {
        // With no md5 the zip's own file name becomes the folder name, for example
        // files/gift/a.zip.
        String name = TextUtils.isEmpty(md5) ? new File(zipPath).getName() : md5;
        String relative = GIFT_DIR + File.separator + name;
        File dir = new File(MainApplication.get().getFilesDir(), relative);
        File parent = dir.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Only the folder listing afterwards decides success or failure.
        ZipFileUtils.extractFilesFromFile(zipPath, relative);
        String[] files = dir.list();
        // list() gives null when the folder does not exist, and that counts as a failure like an
        // empty folder. Any single entry counts as success.
        if (files != null && files.length > 0) {
            if (callBack != null) {
                callBack.onUnzipSuccess(dir.getAbsolutePath());
            }
        } else {
            // Here the folder is empty or missing, so delete has nothing else to remove.
            dir.delete();
            if (callBack != null) {
                callBack.onUnzipFailed(zipPath);
            }
        }
    }
}
