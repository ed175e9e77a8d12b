package cn.brivarix.live.bean.enumerate;

/**
 * Chooses which backend sends chat messages; each constant has its own comment.
 */
public enum ESendChatType {

    ///腾讯云发送
    QCLOUD, /// 本地模拟消息
    MYSELF, //云信消息
    NETEASE
}
