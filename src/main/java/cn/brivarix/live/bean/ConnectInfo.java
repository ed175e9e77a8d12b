/*
 * Connection record for a pulled stream: uid, stream name, status and mic type.
 */
package cn.brivarix.live.bean;

public class ConnectInfo {

    public long pull_uid;
    public String pull_stream;
    public int status;
    public int mic_type;

}
