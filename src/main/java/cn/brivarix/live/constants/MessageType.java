package cn.brivarix.live.constants;

public enum  MessageType {
    /**
     * Lowercase constants, so name() returns exactly "system", "common" or "gift".
     */
    system,common,gift

    // gift--礼物
    //common--普通消息、提示、普通赠送礼物
    //system--系统消息，一般不show
}
