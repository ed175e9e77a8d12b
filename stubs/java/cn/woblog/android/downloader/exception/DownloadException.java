// Stand-in for AndroidDownloader (cn.woblog.android.downloader, not served by any registry): why a
// download failed.
package cn.woblog.android.downloader.exception;

public class DownloadException extends Exception {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
