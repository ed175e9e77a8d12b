package com.qualelio.vrpdlplayer.modules.pshome.bean;

/**
 * One project or service provider of the investment platform (inv/pro/pro_list,
 * inv/ser/ser_list, inv/search): id, name, logo and a one-line summary, and the page it opens.
 */
public class Project {
    private String id;
    private String name;
    private String logo;
    /**
     * Shown under the name in the list rows.
     */
    private String summary;
    /**
     * The page loaded and shared by the detail screen. A null or empty link makes a tap on the row
     * do nothing.
     */
    private String link;

    public Project(String id, String name, String logo, String summary, String link) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.summary = summary;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }

    public String getLink() {
        return link;
    }
}
