// Stand-in for AndroidDownloader (cn.woblog.android.downloader, not served by any registry): the state
// and progress callbacks of one download, called on the main thread.
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.exception.DownloadException;

public interface DownloadListener {
    void onStart();

    void onWaited();

    void onPaused();

    void onDownloading(long progress, long size);

    void onRemoved();

    void onDownloadSuccess();

    void onDownloadFailed(DownloadException e);
}
