package com.qualelio.vrpdlplayer.modules.pshome.bean;

/**
 * One investor of the investment platform (inv/inv/inv_list): id, name, avatar and a short
 * introduction, and the page it opens.
 */
public class Investor {
    private String id;
    private String name;
    private String avatar;
    private String intro;
    /**
     * The investor's page, which is loaded and shared by the detail screen. A null or empty link
     * opens nothing.
     */
    private String link;

    public Investor(String id, String name, String avatar, String intro, String link) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.intro = intro;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public String getLink() {
        return link;
    }
}
