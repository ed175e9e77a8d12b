/*
 * Describes one live room: streamer info, connect-mic fields and several stream urls. It is
 * Serializable and is a list item with holderType 1. getPlayUrl chooses which stored url is used
 * for playback.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;

public class LiveRoom extends BaseType implements Serializable {
    public long seq;
    public long pull_uid;
    public String pull_stream;
    public int mic_type;
    public int isconnect;
    public long rid;
    public String head;
    public int uid;
    public String nickname;
    public int auth;
    public int sex;
    public int online;
    public int flag;
    public String title;
    public String rtmp;
    public String hls;
    public String flv;
    /**
     * -1 when not followed, 0 when followed, per the note above.
     */
    public int hasfollow; //直播中如果上过好友才有，否则为-1.  0位已经关注，没关注的话就是-1
    public String tagurl;
    public String category_url;
    public String stream_id;
    public String channel;
    public String location;

    public LiveRoom() {
        holderType = 1;
    }

    /**
     * getPlayType returns 0 here, so flag decides the result: 0 gives rtmp, 1 gives flv and 2
     * gives hls. Any other flag leaves the result null.
     */
    public String getPlayUrl() {
        String result = null;
        if(getPlayType() == 1){
            result = stream_id;
        }else {
            switch (flag) {
            case 0:
                result = rtmp;
                break;
            case 1:
                result = flv;
                break;
            case 2:
                result = hls;
                break;
            }
        }
        return result;
    }

    private int getPlayType(){
        return 0;
    }
}
