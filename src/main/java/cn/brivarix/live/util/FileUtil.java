package cn.brivarix.live.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.brivarix.live.main.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Working folders of the live module (under the app's external files dir, or its files dir when
 * no external storage is mounted) and small file-name helpers.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final String CROP_DIR = "crop";
    private static final String CAMERA_DIR = "camera";
    private static final String SCREENSHOT_DIR = "screenshot";

    private static File rootDir;

    /** Creates the working folders; called once at start-up. */
    public static void init() {
        // The root folder is fixed first, so every subfolder is placed under the same root.
        getRootDir();
        mkdirs(getCropFolder());
        mkdirs(getFolder(CAMERA_DIR));
        mkdirs(getFolder(SCREENSHOT_DIR));
    }

    private static File getRootDir() {
        // The root is chosen once and cached. If external storage is mounted or removed later, the
        // cached root does not change.
        if (rootDir == null) {
            Context context = MainApplication.get();
            File dir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // getExternalFilesDir may return null even when storage is mounted; the files dir
                // is used then.
                dir = context.getExternalFilesDir(null);
            }
            rootDir = dir != null ? dir : context.getFilesDir();
        }
        return rootDir;
    }

    private static String getFolder(String name) {
        return new File(getRootDir(), name).getAbsolutePath();
    }

    private static void mkdirs(String path) {
        File dir = new File(path);
        // A failure is only logged. Later writes into that folder then fail on their own.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG, "cannot create " + path);
        }
    }

    /** Folder of cropped pictures and generated gifs. */
    public static String getCropFolder() {
        return getFolder(CROP_DIR);
    }

    /** A new file path for a camera capture. */
    public static String getCameraPath() {
        String dir = getFolder(CAMERA_DIR);
        // The folder is created again in case it was deleted since init.
        mkdirs(dir);
        // The name comes from the millisecond clock, so two calls within the same millisecond
        // return the same path.
        return dir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Saves a screenshot as JPEG and announces it to the media scanner; returns its path, or ""
     * when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // A null or recycled bitmap cannot be compressed; the caller gets "".
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        String dir = getFolder(SCREENSHOT_DIR);
        mkdirs(dir);
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails; that is reported as "".
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return "";
            }
            out.flush();
        } catch (IOException e) {
            Logger.e(e);
            return "";
        } finally {
            // Closing in finally also runs on the early returns above.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (context != null) {
            // The scanner broadcast makes the picture visible to gallery apps. Without a context,
            // the file is still saved.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }

    /** Last path segment, e.g. "a.jpg" for "/x/y/a.jpg". */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        // A path with no separator is returned whole. Example: "a.jpg" stays "a.jpg".
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /** Extension without the dot, e.g. "jpg" for "a.jpg"; "" when there is none. */
    public static String getExtensionName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Only the last dot counts, and a trailing dot yields "". Examples: "b.tar.gz" gives "gz",
        // ".png" gives "png", "a." gives "".
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
    }
}
