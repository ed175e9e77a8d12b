package com.qualelio.vrpdlplayer.modules.video.down.bean;

/**
 * One download handed to the old download service: the file name to save as, the address, the
 * picture path and the VR format of the video.
 */
public class DownloadTaskInfo {
    private String name;
    private String downloadUrl;
    private String imagePath;
    private int vrFormat;

    /**
     * All four values are stored as given and never change. name becomes the saved file's name, so
     * it must be a valid file name.
     */
    public DownloadTaskInfo(String name, String downloadUrl, String imagePath, int vrFormat) {
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.imagePath = imagePath;
        this.vrFormat = vrFormat;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getVrFormat() {
        return vrFormat;
    }
}
