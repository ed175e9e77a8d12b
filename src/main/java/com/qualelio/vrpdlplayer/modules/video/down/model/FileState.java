package com.qualelio.vrpdlplayer.modules.video.down.model;

/**
 * Stored state of one download of the old download list: file name, address, bytes done and in
 * total, state (0 = finished, 1 = downloading, 2 = paused) and the video's VR format.
 */
public class FileState {
    /**
     * These values are what the state column holds, so changing them changes the meaning of rows
     * already saved.
     */
    public static final int STATE_DONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;

    private String name;
    private String url;
    private int completeSize;
    private int fileSize;
    private int state;
    private int vr_format;

    public FileState(String name, String url, int completeSize, int fileSize, int state, int vr_format) {
        this.name = name;
        this.url = url;
        this.completeSize = completeSize;
        this.fileSize = fileSize;
        this.state = state;
        this.vr_format = vr_format;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    /** Sets the bytes done; reaching the file size marks the download finished. */
    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
        // A size of 0 means unknown. Without the size check, any byte count would mark an
        // unknown-size download finished.
        if (fileSize > 0 && completeSize >= fileSize) {
            state = STATE_DONE;
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getState() {
        return state;
    }

    public int getVr_format() {
        return vr_format;
    }
}
