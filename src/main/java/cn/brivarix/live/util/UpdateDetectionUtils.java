package cn.brivarix.live.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.brivarix.live.main.MainApplication;

/**
 * Downloads an apk (app update or promoted app) with the system DownloadManager and opens the
 * package installer when it is complete.
 */
public class UpdateDetectionUtils {

    private static final String TAG = "UpdateDetection";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Starts the download of url as name.apk; returns the download id, or -1 when it could not
     * be started.
     */
    public static long downAPK(String url, String name) {
        // Only http and https are accepted, as DownloadManager.Request throws for other schemes.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return -1;
        }
        Context context = MainApplication.get();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return -1;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(APK_MIME);
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved in the app's own external files directory, under Downloads, as name.apk.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name + ".apk");
            final long id = manager.enqueue(request);
            // Registered on the application context so it outlives the calling screen. Each call
            // adds a receiver that removes itself only when its own download completes.
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // The broadcast arrives for every finished download, so other ids are ignored.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                        return;
                    }
                    ctx.getApplicationContext().unregisterReceiver(this);
                    install(ctx, id);
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            return id;
        } catch (Exception e) {
            Logger.e(TAG, "downAPK " + url + ": " + e.getMessage());
            return -1;
        }
    }

    private static void install(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A null Uri means the download did not succeed or the manager is unavailable, so no
        // installer is opened.
        Uri apk = manager == null ? null : manager.getUriForDownloadedFile(id);
        if (apk == null) {
            Logger.e(TAG, "download " + id + " failed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, APK_MIME);
        // NEW_TASK is needed because the context may be the application context. The read grant
        // lets the installer open the download's content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "install: " + e.getMessage());
        }
    }
}
