package cn.brivarix.live.bean.resp;

import java.io.Serializable;

/**
 * Carousel item of the hot list (config "banner" and the rooms reply): picture img, click target
 * and jump kind (0 web page, 1 apk download, 2 in-app link).
 */
public class Banner implements Serializable {

    public String img;
    public String target;
    /**
     * Read directly; unlike img and target it has no getter.
     */
    public int jump;

    public String getImg() {
        return img;
    }

    public String getTarget() {
        return target;
    }
}
