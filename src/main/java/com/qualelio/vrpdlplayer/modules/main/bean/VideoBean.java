package com.qualelio.vrpdlplayer.modules.main.bean;

import java.io.Serializable;

/**
 * A video file on the phone, or one being sent or received: file name, path (imageUrl holds the
 * file path), size text, whether it is checked, and the transfer progress in percent.
 * Serializable so a list of them can be passed to the transfer screen in an Intent.
 */
public class VideoBean implements Serializable {
    private String name;
    private String imageUrl;
    private String size;
    private boolean select;
    private int currentProcess;

    /**
     * The no-argument constructor leaves the strings null, select false and progress 0.
     */
    public VideoBean() {
    }

    public VideoBean(String name, String imageUrl, String size) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getCurrentProcess() {
        return currentProcess;
    }

    /**
     * No range is enforced here; the percent is stored as given.
     */
    public void setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
    }
}
