package com.qualelio.vrpdlplayer.modules.video.bean;

/**
 * One video of a search result page (api/play/search): "id", "title", "poster", "star",
 * "quality".
 */
public class SearchResultBean {
    private String id;
    private String title;
    private String poster;
    private String star;
    private String quality;

    /**
     * Values are stored exactly as passed, with no defaults. The five fields match the JSON keys
     * one to one, and none changes after construction.
     */
    public SearchResultBean(String id, String title, String poster, String star, String quality) {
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
