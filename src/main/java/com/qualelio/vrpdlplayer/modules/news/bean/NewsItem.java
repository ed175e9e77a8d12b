package com.qualelio.vrpdlplayer.modules.news.bean;

/**
 * One news entry of a channel (home/vr/zx_list): id, title, cover picture, publish time and the
 * page it opens.
 */
public class NewsItem {
    private String id;
    private String title;
    private String image;
    private String pubTime;
    private String link;

    /**
     * BannerCallback builds these with optString, so a missing id, title, time or link arrives as
     * "" and not null.
     */
    public NewsItem(String id, String title, String image, String pubTime, String link) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.pubTime = pubTime;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getLink() {
        return link;
    }
}
