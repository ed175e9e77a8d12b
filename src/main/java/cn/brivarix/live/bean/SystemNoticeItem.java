/*
 * Serializable system notice: content text, an anchor_clickable flag, interval and delay values,
 * and an stime to etime pair.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;

public class SystemNoticeItem implements Serializable {

    public String content;
    public int anchor_clickable;
    public int interval;
    public int delay;
    public long stime;
    public long etime;
}
