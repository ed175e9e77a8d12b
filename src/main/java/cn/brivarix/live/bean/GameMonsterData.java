package cn.brivarix.live.bean;

/**
 * 游戏怪物状态，时间字段均为毫秒，cblood 不大于 blood。
 */
public class GameMonsterData {
    public long time_up;//距离开始时剩余时间（毫秒）
    public long ts;//时间戳
    public long duration;//持续时间（毫秒）
    public int current_state;//当前状态
    public int reward_id;//奖品id
    public int blood;//总血量
    public int cblood;//剩余血量
}
