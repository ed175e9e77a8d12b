/*
 * Holds a free-gift response: title, description, lists of durations and reward gift ids, and the
 * dia_ totals and remaining counts and durations.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class FreeGiftRespItem {
    public String title;
    public String desc;
    public List<Long> durations;
    public List<Integer> rewards; //gid
    public long dia_total_dur;
    public int dia_total_cnt;
    public int dia_remain_cnt;
    public long dia_remain_dur;
}
