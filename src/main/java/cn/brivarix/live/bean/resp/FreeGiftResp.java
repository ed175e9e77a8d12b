/*
 * Counts and durations in dia_ fields: total, inrc and remaining.
 */
package cn.brivarix.live.bean.resp;

public class FreeGiftResp {
    public int dia_total_cnt;
    public int dia_inrc;
    public int dia_remain_cnt;
    public long dia_total_dur;
    public long dia_remain_dur;
}
