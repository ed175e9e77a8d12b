/*
 * Shared integer message codes for live-room handling, numbered from 1000 upward.
 */
package cn.brivarix.live.bean.handlemsg;

public interface BaseLiveMsg
{
    int SYSTEM_NOTICE_ITEM = 1000;     //系统公告item
    int MSG_LIVE_JOIN_NIM_CHATROOM = 1001;
    int MSG_LIVE_REFRESH_SCROLL_STATE = 1002;

}
