package cn.brivarix.live.bean.req;

/**
 * @Desc 心跳包内容
 */
public class HeartbeatReq {

    /**
     * Heartbeat sent for a live stream during playback.
     */
    public long    rid;       //直播ID
    //播放地址
    public String  stream_url;
    // 播放的网络运营商
    public String  isp;
    //地理位置
    public String  location;
    // 码率
    public int     bps;
}
