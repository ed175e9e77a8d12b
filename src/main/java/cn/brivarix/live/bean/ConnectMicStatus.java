package cn.brivarix.live.bean;

import java.io.Serializable;

/**
 * des:连麦状态，开启连麦关闭连麦
 */
public class ConnectMicStatus implements Serializable{

    /**
     * Push payload for turning a mic connection on or off.
     */
    public int type;//大类别
    public int subtype;//小类别，1:连麦，2：PK
    public int uid;//主播ID
    public int flag;//0 初始默认值，1 开启连麦，2 关闭连麦
    public String msg;


}
