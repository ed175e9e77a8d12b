package cn.brivarix.live.bean;

import java.io.Serializable;

/**
 * Description：连麦直接推送消息
 */
public class ConnectMicPlayStatus implements Serializable{
    /**
     * Push payload that controls mic playback.
     */
    public int type;//大类别
    public int subtype;//小类别，1:连麦，2：PK
    public int uid;//主播ID
    public int flag;//0 初始默认值，1 恢复播放，2 关闭播放 3 暂停播放
    public String msg;


    /**
     * Values for flag; 0 is the initial default.
     */
    public interface FlagStatus {
        int resume = 1;//恢复播放
        int close = 2;//关闭
        int pause = 3;//暂停
    }


}
