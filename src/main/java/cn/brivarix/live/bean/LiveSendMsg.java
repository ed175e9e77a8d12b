/*
 * Holds an outgoing chat text as a list item with type 1.
 */
package cn.brivarix.live.bean;

public class LiveSendMsg extends BaseType {
    public String msg;

    public LiveSendMsg(String msg) {
        this.msg = msg;
        this.type = 1;
    }

}
