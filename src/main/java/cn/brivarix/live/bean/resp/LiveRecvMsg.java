/*
 * Received live message text as a BaseType item.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.BaseType;

public class LiveRecvMsg extends BaseType {
    public String msg;

    public LiveRecvMsg() {
    }

    /**
     * Sets type to 0; the no-arg constructor leaves type at its default.
     */
    public LiveRecvMsg(String msg) {
        this.msg = msg;
        type = 0;
    }
}
