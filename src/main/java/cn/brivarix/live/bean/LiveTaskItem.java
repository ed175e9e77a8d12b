package cn.brivarix.live.bean;

/**
 * 任务条目，quest_type 与 qid 组合标识任务。
 */
public class LiveTaskItem {
    public int quest_type;  //1-看播送礼物 2-首次付费 3-累计送礼+充值 4-送礼大户 5-局内打赏 6-贵族
    public int qid;//type和id 应该可以标记唯一的任务
    public String title; //标题
    public TaskContentBaseBean object;
   public TaskContentBaseBean reward;
    public String desc;
    public int status;// 1-可领取 2-未完成 3-已完成
}
