package cn.brivarix.live.constants;

public interface MainAppMessage {

    /** QIM 登录重试*/
    int QIM_LOGIN_RETRY = 2001;
    /** QIM 加入聊天室重试*/
    int QIM_JOIN_ROOM_RETRY = 2002;

}
