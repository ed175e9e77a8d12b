package com.qualelio.vrpdlplayer.modules.video.bean;

/**
 * One video of a user's favourites or published videos (home/Uc/favorite_list,
 * home/Uc/pub_list): id, title and poster.
 */
public class VideoItem {
    private String id;
    private String title;
    private String poster;

    /**
     * Stores the three values as passed. There are no setters, so an item never changes once it is
     * built.
     */
    public VideoItem(String id, String title, String poster) {
        this.id = id;
        this.title = title;
        this.poster = poster;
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
}
