package com.qualelio.vrpdlplayer.modules.video.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qualelio.vrpdlplayer.modules.main.constants.DownloadConfig;
import com.qualelio.vrpdlplayer.modules.video.down.db.DownloadStateManager;
import com.qualelio.vrpdlplayer.modules.video.down.model.FileState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads of the old download list. An intent with flag "startDownload" and the extras
 * downloadUrl, name and vr_format saves the address to {@link DownloadConfig#DOWNLOAD_DIR}/name,
 * at most {@link DownloadConfig#MAX_DOWNLOAD_TASKS} at a time. The state is stored per address
 * (downloading, then finished, or paused after a failure), and the progress is broadcast with the
 * action {@link DownloadConfig#DOWNLOAD_ACTIVITY_CLASS} and the extras url and completeSize.
 */
public class DownloadService extends Service {
    /**
     * Progress is broadcast once per 262,144 bytes read, not once per 8192-byte buffer.
     */
    private static final int BROADCAST_STEP = 256 * 1024;

    private ExecutorService executor;
    private DownloadStateManager stateManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts beyond MAX_DOWNLOAD_TASKS wait in the pool's queue, already stored as
        // downloading.
        executor = Executors.newFixedThreadPool(DownloadConfig.MAX_DOWNLOAD_TASKS);
        stateManager = new DownloadStateManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "startDownload".equals(intent.getStringExtra("flag"))) {
            final String url = intent.getStringExtra("downloadUrl");
            final String name = intent.getStringExtra("name");
            final int vrFormat = intent.getIntExtra("vr_format", 0);
            if (url != null && name != null) {
                // Stored before the task runs, so the list shows the download as soon as it is
                // queued.
                save(new FileState(name, url, 0, 0, FileState.STATE_DOWNLOADING, vrFormat));
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(url, name, vrFormat);
                    }
                });
            }
        }
        // The system does not redeliver this intent after the process is killed.
        return START_NOT_STICKY;
    }

    void download(String url, String name, int vrFormat) {
        int done = 0;
        int total = 0;
        HttpURLConnection conn = null;
        try {
            // Whitespace is trimmed for the request only. Stored rows keep the untrimmed url as
            // their key.
            conn = (HttpURLConnection) new URL(url.trim()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when unknown. It is stored as 0, which FileState treats as an
            // unknown size.
            total = Math.max(conn.getContentLength(), 0);
            save(new FileState(name, url, 0, total, FileState.STATE_DOWNLOADING, vrFormat));
            File dir = new File(DownloadConfig.DOWNLOAD_DIR);
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            // An existing file of the same name is overwritten from the start. Nothing resumes
            // from earlier bytes.
            OutputStream out = new FileOutputStream(new File(dir, name));
            try {
                byte[] buf = new byte[8192];
                int n;
                int lastBroadcast = 0;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (done - lastBroadcast >= BROADCAST_STEP) {
                        lastBroadcast = done;
                        progress(url, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // An unknown length is the length read.
            save(new FileState(name, url, done, total > 0 ? total : done, FileState.STATE_DONE, vrFormat));
            // A final broadcast, so bytes read since the last full step still reach the screen.
            progress(url, done);
        } catch (Exception e) {
            // Any failure, including a non-200 status, keeps the bytes counted so far. total is
            // still 0 if the failure came before the headers.
            save(new FileState(name, url, done, total, FileState.STATE_PAUSED, vrFormat));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void save(FileState state) {
        stateManager.updateFileState(Collections.singletonList(state));
    }

    private void progress(String url, int completeSize) {
        Intent it = new Intent(DownloadConfig.DOWNLOAD_ACTIVITY_CLASS);
        it.putExtra("url", url);
        it.putExtra("completeSize", completeSize);
        sendBroadcast(it);
    }

    @Override
    public void onDestroy() {
        // Drops queued tasks and interrupts the running ones.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
