/*
 * Serializable room snapshot with the room and channel ids and the stream addresses in RTMP, HLS
 * and FLV form. It also holds the anchor and audience, an optional float button and a list of
 * system notices.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.bean.resp.FloatbtnResp;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SimpleRoomInfo implements Serializable {

	public int flag;
	public long rid;
	public long channel;
	public int chat_policy;
	public int level;
	public int total;
	public int online;
	public String stream_id;
	public String rtmp;
	public String hls;
	public String flv;
	public String address;
	public String passthrough;
    public String cue_card_info;
    public String monster_url;
    public int monster_prehandle;
    public int monster_state;

	public User anchor;
	/**
	 * Null unless filled in, like the other object fields, since no collection is created here.
	 */
	public LinkedList<User> audience;

    public int netroom;
    public String vnetid;            // 虚拟网易云信
    public String vnettoken;
    
    public FloatbtnResp floatbtn;
    /**
     * Each SystemNoticeItem carries its own content, interval, delay and stime/etime values.
     */
    public List<SystemNoticeItem> notices;
    
}
