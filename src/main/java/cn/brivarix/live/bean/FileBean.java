package cn.brivarix.live.bean;

import java.util.List;

/**
 * A picture folder of the album: its path, newest picture, picture file names and their count.
 */
public class FileBean {

    private String dir;
    private String firstPicPath;
    private List<String> files;
    /**
     * Set on its own and not kept in step with files.size().
     */
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /** The folder path; its last segment is the folder's display name. */
    public String getName() {
        // Same value as getDir: the whole path, not just its last segment.
        return dir;
    }

    public String getFirstPicPath() {
        return firstPicPath;
    }

    public void setFirstPicPath(String firstPicPath) {
        this.firstPicPath = firstPicPath;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
