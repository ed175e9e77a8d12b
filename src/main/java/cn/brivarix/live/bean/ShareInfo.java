/*
 * Serializable share payload. contentType picks the kind of shared message and type tells app
 * targets from H5 targets.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    // 0为原始分享类型，1：红包聊天消息，2：分享的任务消息，3:房间主动分享消息
    public int contentType = 0;
    public String cover;
    public String summary;
    
    public String title;
    public String url;
    public String gifPath;
    public int type; //type=1为app，type=2为h5
}
