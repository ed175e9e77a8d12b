/*
 * Recommended anchor: uid, head, nickname, level and fan count.
 */
package cn.brivarix.live.bean.resp;

public class RecommendAnchor {
    public long uid;
    public String head;
    public String nickname;
    public int level;
    public int fan_cnt;
}
