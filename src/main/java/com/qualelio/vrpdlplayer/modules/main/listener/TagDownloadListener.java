package com.qualelio.vrpdlplayer.modules.main.listener;

import java.lang.ref.SoftReference;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Download listener that carries a soft reference to the row (view holder) showing the
 * download. Every state or progress callback funnels into onRefresh, where the row redraws
 * itself if it is still alive.
 */
public abstract class TagDownloadListener implements DownloadListener {
    /**
     * Soft, so a row that has left the screen can be reclaimed while the download goes on. get()
     * may then give null.
     */
    private SoftReference<Object> userTag;

    public TagDownloadListener(SoftReference<Object> userTag) {
        this.userTag = userTag;
    }

    public SoftReference<Object> getUserTag() {
        return userTag;
    }

    /**
     * Every callback below ends here. Progress, size and the failure are dropped, so the row has
     * to read the current state itself.
     */
    public abstract void onRefresh();

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long size) {
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        onRefresh();
    }
}
