/*
 * Orientation change message; type and subtype come only from JSON.
 */
package cn.brivarix.live.bean.nim;

/**
 * 横竖屏消息
 */
public class NimMsgChangeScreen extends NimMsg{

    public int mode;//    int横竖屏标识，0:横屏，1:竖屏
}
