/*
 * Holds red-packet share counts and durations in seconds.
 */
package cn.brivarix.live.bean;

public class RedpacketShareStatus {

    public int total_share_cnt;//总红包数
    public int current_share_cnt;//玩家当前拥有红包数
    public int total_dur; //一次红包持续时间,单位:秒
    public int current_dur;//当前阶段已持续时长,单位:秒
}
