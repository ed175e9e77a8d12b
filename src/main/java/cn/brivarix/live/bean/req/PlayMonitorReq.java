/*
 * Playback monitoring report that pairs a room rid and subtype with an event type, ISP and
 * location.
 */
package cn.brivarix.live.bean.req;

public class PlayMonitorReq{


    public enum PLAY_MONITOR_TYPE {
        HEART_BEAT,
        TIME_OUT,
        ERROR,
        BLOCK,
        START_TIME,
    }

    public long               rid;      //rid
    public int                subtype;
    public PLAY_MONITOR_TYPE  type;
    public String             isp;
    // 地理位置
    public String             location;
}
