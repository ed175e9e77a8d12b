/*
 * Serializable mic-connection message with type, subtype, and the user's head, nick, uid and pull
 * stream.
 */
package cn.brivarix.live.bean.resp;

import java.io.Serializable;

public class ConnectMic implements Serializable {

    public int type;
    public String msg;
    public int subtype;
    /**
     * Starts as true unless assigned.
     */
    public boolean status = true;

    public String head;
    public String nick;
    public long uid;
    public int mic_type;
    public String pull_stream;
}
