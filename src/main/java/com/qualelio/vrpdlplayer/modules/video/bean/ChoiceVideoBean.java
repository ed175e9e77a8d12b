package com.qualelio.vrpdlplayer.modules.video.bean;

/**
 * One video of a featured module (api/play/rec "module_head" / "module_list"). The constructor
 * takes the JSON values in the order title, poster, star, quality, id.
 */
public class ChoiceVideoBean {
    private String title;
    private String poster;
    private String star;
    private String quality;
    private String videoId;

    /**
     * All five arguments are Strings, so a swap compiles silently; keep the order title, poster,
     * star, quality, id.
     */
    public ChoiceVideoBean(String title, String poster, String star, String quality, String videoId) {
        this.title = title;
        this.poster = poster;
        this.star = star;
        this.quality = quality;
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getStar() {
        return star;
    }

    public String getQuality() {
        return quality;
    }

    public String getVideoId() {
        return videoId;
    }
}
