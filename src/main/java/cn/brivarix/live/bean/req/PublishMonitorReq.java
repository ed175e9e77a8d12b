/*
 * Publish-side monitoring report that carries rid, subtype, ISP and one of the event types below.
 */
package cn.brivarix.live.bean.req;

/**
 * @Desc  推流监控的请求
 */
public class PublishMonitorReq {

    public enum PUBLISH_MONITOR_TYPE{
        UNKONW,
        ERROR,
        RECONNECTION_FAIL,  //断线重连失败
        NETWORK_CHANGE,     //网络变更
        CONNECTION,
    }

    public long                rid;      //rid
    public int                subtype;
    public String              isp;
    public PUBLISH_MONITOR_TYPE type;

}
