package cn.brivarix.live.service;

/**
 * Result of {@link FileCache#extractFilesFromFile}: the folder the zip was unpacked into, or the
 * zip path that could not be unpacked.
 */
public interface IUnZipCallBack {

    void onUnzipSuccess(String dir);

    /**
     * By the time this is called, the empty target folder has already been deleted.
     */
    void onUnzipFailed(String zipPath);
}
