// Stand-in for AndroidDownloader (cn.woblog.android.downloader, not served by any registry): the download
// manager (its shipped class name is the obfuscated "a.c"). Downloads run on a small thread pool over
// URLConnection, resume from the bytes already on disk when the server honours Range, and report state
// and progress to each DownloadInfo's listener on the main thread.
package cn.woblog.android.downloader.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

public class c {
    private static final long PROGRESS_INTERVAL_MS = 300;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    /**
     * Downloads live only in this map, so none survive the process. AndroidDownloader keeps them
     * in its database.
     */
    private final Map<Integer, DownloadInfo> downloads = new ConcurrentHashMap<>();
    /** The task currently allowed to write each download; an older task that sees another one stops. */
    private final Map<Integer, Runnable> tasks = new ConcurrentHashMap<>();

    public void download(DownloadInfo info) {
        downloads.put(info.getId(), info);
        info.setStatus(DownloadInfo.STATUS_WAIT);
        notify(info, DownloadInfo.STATUS_WAIT, null);
        Runnable task = new Task(info);
        tasks.put(info.getId(), task);
        pool.execute(task);
    }

    public void resume(DownloadInfo info) {
        download(info);
    }

    public void pause(DownloadInfo info) {
        tasks.remove(info.getId());
        info.setStatus(DownloadInfo.STATUS_PAUSED);
        notify(info, DownloadInfo.STATUS_PAUSED, null);
    }

    /** Forgets the download and stops it; the file on disk is left to the caller. */
    public void remove(DownloadInfo info) {
        tasks.remove(info.getId());
        downloads.remove(info.getId());
        info.setStatus(DownloadInfo.STATUS_REMOVED);
        notify(info, DownloadInfo.STATUS_REMOVED, null);
    }

    public DownloadInfo getDownloadById(int id) {
        return downloads.get(id);
    }

    private void notify(final DownloadInfo info, final int status, final DownloadException error) {
        final long progress = info.getProgress(), size = info.getSize();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getDownloadListener();
                if (l == null) return;
                switch (status) {
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD: l.onStart(); break;
                    case DownloadInfo.STATUS_WAIT: l.onWaited(); break;
                    case DownloadInfo.STATUS_DOWNLOADING: l.onDownloading(progress, size); break;
                    case DownloadInfo.STATUS_PAUSED: l.onPaused(); break;
                    case DownloadInfo.STATUS_COMPLETED: l.onDownloadSuccess(); break;
                    case DownloadInfo.STATUS_ERROR: l.onDownloadFailed(error); break;
                    case DownloadInfo.STATUS_REMOVED: l.onRemoved(); break;
                }
            }
        });
    }

    private class Task implements Runnable {
        private final DownloadInfo info;

        Task(DownloadInfo info) {
            this.info = info;
        }

        private boolean current() {
            return tasks.get(info.getId()) == this;
        }

        @Override
        public void run() {
            if (!current()) return;
            info.setStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD);
            c.this.notify(info, DownloadInfo.STATUS_PREPARE_DOWNLOAD, null);
            File file = new File(info.getPath());
            long start = file.exists() && info.getProgress() > 0 ? file.length() : 0;
            try {
                URLConnection conn = new URL(info.getUri()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                boolean append = false;
                if (conn instanceof HttpURLConnection) {
                    if (start > 0) conn.setRequestProperty("Range", "bytes=" + start + "-");
                    int code = ((HttpURLConnection) conn).getResponseCode();
                    if (code == 416 && start > 0) { // nothing left past what is on disk
                        finish(start);
                        return;
                    }
                    if (code >= 400) throw new IOException("HTTP " + code);
                    append = code == 206;
                }
                long length = conn.getContentLength();
                long done = append ? start : 0;
                info.setSize(length < 0 ? -1 : done + length);
                info.setProgress(done);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) dir.mkdirs();
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                    byte[] buf = new byte[16 * 1024];
                    long lastNotify = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (!current()) return;
                        out.write(buf, 0, n);
                        done += n;
                        info.setProgress(done);
                        long now = System.currentTimeMillis();
                        if (now - lastNotify >= PROGRESS_INTERVAL_MS) {
                            lastNotify = now;
                            c.this.notify(info, DownloadInfo.STATUS_DOWNLOADING, null);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (current()) finish(done);
            } catch (IOException e) {
                if (!current()) return;
                tasks.remove(info.getId());
                info.setStatus(DownloadInfo.STATUS_ERROR);
                c.this.notify(info, DownloadInfo.STATUS_ERROR, new DownloadException("download failed: " + info.getUri(), e));
            }
        }

        private void finish(long done) {
            tasks.remove(info.getId());
            info.setSize(done);
            info.setProgress(done);
            c.this.notify(info, DownloadInfo.STATUS_DOWNLOADING, null);
            info.setStatus(DownloadInfo.STATUS_COMPLETED);
            c.this.notify(info, DownloadInfo.STATUS_COMPLETED, null);
        }
    }
}
