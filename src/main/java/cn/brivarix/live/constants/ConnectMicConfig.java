/*
 * Mutable per-instance defaults for connecting a mic: a publish URL, beauty level, a 288x512
 * frame, bitrate and fps.
 */
package cn.brivarix.live.constants;

public class ConnectMicConfig {
    public String DEFAULT_URL = "rtmp://cnn-publish.live-host.example/live/52520";
    public int    zegoBeauty = 15;
    public int    zegoWidth = 288;
    public int    zegoHeight = 512;
    public int    zegoBitRate = 300;
    public int    zegoFps = 15;
}
