/*
 * Gift send result with counts, level, balance, limit and monster fields.
 */
package cn.brivarix.live.bean.resp;

public class GiftResp {
    public int cnt;
    public int level;
    public int total;
    public int balance;
    public String monster_url;
    public String passthrough;

    public int monster_state;

    public int limit;

    public int reward_diamonds;

    /**
     * True when cnt equals total, e.g. cnt 3 and total 3.
     */
    public boolean isAllSend() {
        return cnt == total;
    }
}
