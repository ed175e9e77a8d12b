package com.qualelio.vrpdlplayer.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an APK and opens the installer when it is done. Started with the extras "url" and
 * "title" (a banner link, a web page's download, the update dialog); without a url it takes the
 * newest version's url that UpdateManager kept in ConfigPrefs ("apkUrl"), as SettingActivity does.
 * The file goes through the system DownloadManager into the app's own download folder, named
 * "<title>.apk"; the same url is not fetched twice at once. The service stops when nothing is left.
 */
public class UpdateService extends Service {

    /**
     * The same type is used for the request and for the install intent, so the system offers the
     * package installer.
     */
    static final String APK_MIME = "application/vnd.android.package-archive";

    /** download id -> url of the downloads this service is waiting for */
    final Map<Long, String> pending = new HashMap<Long, String>();
    private DownloadManager manager;

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of downloads this service did not start or already handled are ignored,
            // and so is -1 for a missing id.
            if (pending.remove(id) == null) {
                return;
            }
            onDownloadFinished(id);
            if (pending.isEmpty()) {
                // The service stops only after the last awaited download has finished.
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the exported flag is passed explicitly. The completion broadcast comes from
        // the system's download provider in another process.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(completeReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = ConfigPrefs.getString(this, "apkUrl", null);
        }
        String title = intent == null ? null : intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showShortToast(this, "没有可下载的安装包");
        } else if (pending.containsValue(url)) {
            ToastUtils2.showShortToast(this, "正在下载中");
        } else {
            enqueue(url, title);
        }
        // With nothing pending (no url, or a failed enqueue) the service stops now.
        // stopSelf(startId) does nothing if a later start has already arrived.
        if (pending.isEmpty()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void enqueue(String url, String title) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setMimeType(APK_MIME);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName(title));
            // The id is recorded only after enqueue returns, so a rejected request leaves pending
            // unchanged.
            pending.put(manager.enqueue(request), url);
            ToastUtils2.showShortToast(this, "开始下载：" + title);
        } catch (RuntimeException e) {
            // not an http(s) url, or no external storage
            ToastUtils2.showShortToast(this, "下载失败");
        }
    }

    static String fileName(String title) {
        // Each run of path separators, characters not allowed in file names, or whitespace becomes
        // one underscore: "VR Player 2/1" gives "VR_Player_2_1.apk".
        String name = title.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
        return name + ".apk";
    }

    private void onDownloadFinished(long id) {
        // A missing row counts as failed.
        int status = DownloadManager.STATUS_FAILED;
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        // A successful row may still have no file URI. That case is reported as a failure too.
        Uri uri = status == DownloadManager.STATUS_SUCCESSFUL ? manager.getUriForDownloadedFile(id) : null;
        if (uri == null) {
            ToastUtils2.showShortToast(this, "下载失败");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, APK_MIME);
        // NEW_TASK is needed to start an activity from a service. The read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
