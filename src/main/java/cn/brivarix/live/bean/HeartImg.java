package cn.brivarix.live.bean;

import java.util.List;

/**
 * Pictures of the floating hearts of a live room (config room.heart.img); the first one is used.
 */
public class HeartImg {

    /**
     * Null until set; only the first entry is read.
     */
    private List<String> img;

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
