/*
 * Serializable pre-live stream settings plus toast and goods values.
 */
package cn.brivarix.live.bean.resp;

import java.io.Serializable;

public class LivePrecheck implements Serializable  {
    public int bitrate;
    public int fps;
    public int beauty;
    public int height;
    public int width;
    public String toast;
    public int goods;

    /**
     * A second set of the same settings, each name prefixed with z.
     */
    public int zbitrate;
    public int zfps;
    public int zbeauty;
    public int zheight;
    public int zwidth;

}
