package com.qualelio.vrpdlplayer.modules.video.bean;

/**
 * One favourite (api/play/favorite/list): the favourite's own "id" (used to delete it), "title",
 * "poster", the "video_id" it points to, "v_type" (1 = clip, 2 = VR video) and "play_times".
 */
public class CollectBean {
    private String id;
    private String title;
    private String poster;
    private String videoId;
    private int vType;
    private int playTimes;

    /**
     * Pass the favourite's own id first and the video's id fourth. Swapping them still compiles
     * but deletes or opens the wrong thing.
     */
    public CollectBean(String id, String title, String poster, String videoId, int vType, int playTimes) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.videoId = videoId;
        this.vType = vType;
        this.playTimes = playTimes;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getvType() {
        return vType;
    }

    public int getPlayTimes() {
        return playTimes;
    }
}
