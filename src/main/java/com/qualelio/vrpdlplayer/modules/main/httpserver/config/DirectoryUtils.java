package com.qualelio.vrpdlplayer.modules.main.httpserver.config;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Files of the WiFi transfer: the upload directory on external storage, the target file of an
 * upload, and opening a received file in another app.
 */
public class DirectoryUtils {

    /** Makes (if needed) the directory of that name on external storage and gives its path. */
    public static String createDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        if (!dir.exists()) {
            // Makes missing parent directories too. The path is returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The file at that path, its parent directories made so it can be written. */
    public static File getFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so nothing is made for it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** Asks another app to show the file, typed by its extension (any type when unknown). */
    public static void viewFile(String path, Context context) {
        File file = new File(path);
        String type = null;
        // The extension is read from the URI text, so the path goes through Uri.fromFile first. A
        // name ending in "a.MP4" gives "MP4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (!TextUtils.isEmpty(extension)) {
            // The MIME table is keyed by lower-case extensions, so "MP4" becomes "mp4". Locale.US
            // keeps the lowering the same under every device locale.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), TextUtils.isEmpty(type) ? "*/*" : type);
        // Lets the app that receives the uri read it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // Newer systems refuse to hand a file:// uri to another app.
            Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
        }
    }
}
