/*
 * Serializable floating button data: image, target, stime and etime values, title and
 * anchor_clickable flag.
 */
package cn.brivarix.live.bean.resp;

import java.io.Serializable;

public class FloatbtnResp implements Serializable {
    public String image;
    public String target;
    public long stime;
    public long etime;
    public String title;
    public int anchor_clickable;
}
