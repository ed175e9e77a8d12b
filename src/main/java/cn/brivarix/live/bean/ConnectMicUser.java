/*
 * Profile and stream details of one user connected on mic.
 */
package cn.brivarix.live.bean;

public class ConnectMicUser {
    public long uid;
    public String nickname;
    public String head;
    public String stream_id;
    public String channel;
    public int mic_type;
}
