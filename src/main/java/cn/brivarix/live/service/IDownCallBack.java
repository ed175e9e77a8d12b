package cn.brivarix.live.service;

/**
 * Progress of one gift download run by {@link DownRunnable}. The calls arrive on the pool thread
 * that runs the download.
 */
public interface IDownCallBack {

    void onDownLoadStart();

    void onDownLoadSuccess();

    /**
     * These calls arrive off the main thread; post to it before touching views.
     */
    void onDownLoadFailed();
}
