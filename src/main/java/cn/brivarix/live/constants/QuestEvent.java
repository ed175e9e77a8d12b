package cn.brivarix.live.constants;

/**
 * 任务事件类型
 */
public interface QuestEvent {
    /**
     * -1 is outside the 0–5 range of real events.
     */
    int EVENT_SYSTEM_UNDEFINED = -1;//未定义
    int EVENT_SYSTEM_RECHARGE = 0;//充值
    int EVENT_SYSTEM_CAPTURE = 1;//关注
    int EVENT_SYSTEM_SHARE_LIVE_ROOM = 2;//分享直播间
    int EVENT_SYSTEM_SEND_GIFT = 3;//发送礼物
    int EVENT_SYSTEM_SEND_REDPACK = 4;//发送红包
    int EVENT_SYSTEM_SEND_SPECIALTEXT = 5;//特殊留言文字消息
}
