package com.qualelio.vrpdlplayer.modules.video.bean;

/**
 * One video of a grid (api/play/vlist): JSON keys "id", "title", "poster", "star", "quality".
 * The grid adapters show quality only when it is not empty, so it must not be null.
 */
public class CompileVideoBean {
    private String id;
    private String title;
    private String poster;
    private String star;
    private String quality;

    /**
     * Values are stored as given, with no defaulting. A grid needs quality to be non-null, so pass
     * an empty string when the JSON has no "quality".
     */
    public CompileVideoBean(String id, String title, String poster, String star, String quality) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.star = star;
        this.quality = quality;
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

    public String getStar() {
        return star;
    }

    public String getQuality() {
        return quality;
    }
}
