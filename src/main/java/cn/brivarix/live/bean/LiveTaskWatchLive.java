/*
 * Holds one watch-live stage: its duration, the time left, a completion status and its award.
 */
package cn.brivarix.live.bean;

public class LiveTaskWatchLive {
    public long duration;
    public long remain_dur;
    public int status;// 1-完成 2-未完成
    public int award;
}
