// Stand-in for AndroidDownloader (cn.woblog.android.downloader, not served by any registry): the entry
// point that hands out the one download manager of the process.
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.a.c;

public class DownloadService {
    private static c downloadManager;

    /** Downloads are kept in memory, so the context is not needed. */
    public static synchronized c getDownloadManager(Context context) {
        if (downloadManager == null) downloadManager = new c();
        return downloadManager;
    }
}
