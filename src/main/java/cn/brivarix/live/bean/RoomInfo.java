/*
 * Mutable snapshot of a live room: audience counts, status and the online audience list. The
 * status field takes one of the LiveRoomStatus values.
 */
package cn.brivarix.live.bean;

import java.util.LinkedList;

public class RoomInfo {

    
    public static interface LiveRoomStatus {
        
        int LIVING = 1;     // 直播中
        int STOP = 2;       // 直播已经停止

    }

    public int total;             // 观看的总用户
    public int online;            // 当前在线观众数

    public int status;            // 直播间状态：1-直播中，2-已下播
    public int cur;
    
    /**
     * Null until assigned, because no list is created here.
     */
    public LinkedList<User> audience;    // 在线观众列表
}
