package com.qualelio.vrpdlplayer.modules.video;

/**
 * One collection of the featured page (api/play/compile): "title", "type", "video_num",
 * "poster" and, for type "video_list", the "tag_id" of its video grid.
 */
public class CinemaCompile {
    private String title;
    private String type;
    private String videoNum;
    private String cover;
    private String tagId;

    /**
     * All five arguments are Strings, so the compiler cannot catch a swapped order; keep the order
     * title, type, video_num, poster, tag_id.
     */
    public CinemaCompile(String title, String type, String videoNum, String cover, String tagId) {
        this.title = title;
        this.type = type;
        this.videoNum = videoNum;
        this.cover = cover;
        this.tagId = tagId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public String getCover() {
        return cover;
    }

    public String getTagId() {
        return tagId;
    }
}
