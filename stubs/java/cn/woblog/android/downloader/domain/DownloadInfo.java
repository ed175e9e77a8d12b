// Stand-in for AndroidDownloader (cn.woblog.android.downloader, not served by any registry): one download
// (URL, target path, bytes so far, total size, status), identified by the hash code of its URL.
package cn.woblog.android.downloader.domain;

import cn.woblog.android.downloader.callback.DownloadListener;

public class DownloadInfo {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_REMOVED = 7;

    private int id;
    private String uri;
    private String path;
    private volatile long size;
    private volatile long progress;
    private volatile int status = STATUS_NONE;
    private volatile DownloadListener downloadListener;

    public int getId() { return id; }
    public String getUri() { return uri; }
    public String getPath() { return path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getProgress() { return progress; }
    public void setProgress(long progress) { this.progress = progress; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public DownloadListener getDownloadListener() { return downloadListener; }
    public void setDownloadListener(DownloadListener downloadListener) { this.downloadListener = downloadListener; }

    public static class Builder {
        private String url;
        private String path;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadInfo build() {
            if (url == null || path == null) throw new IllegalArgumentException("url and path are required");
            DownloadInfo info = new DownloadInfo();
            info.uri = url;
            info.path = path;
            info.id = url.hashCode();
            return info;
        }
    }
}
