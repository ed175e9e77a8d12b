/*
 * Plain mutable record for one ranked entry: its position, identifiers, display title, image and
 * link strings, publication time, trend value, and an optional content text and count. Nothing is
 * validated or derived; every field is read and written directly through its getter and setter.
 */
package com.qualelio.vrpdlplayer.modules.search.bean;

public class RankItem {
    private int rank;
    private String id;
    private String type;
    private String title;
    private String img;
    private String link;
    private String index;
    /**
     * Kept as the raw string it was given; nothing here parses or formats it.
     */
    private String pub_time;
    /**
     * Stored as given; no range or sign convention is enforced in this class.
     */
    private int trend;
    private String content;
    private int count;

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

    public RankItem() {
    }

    /**
     * Fills every field except content and count, which stay null and 0 until setContent and
     * setCount are called.
     */
    public RankItem(int rank, String id, String type, String title, String img, String link, String index, String pub_time,int trend) {
        this.rank = rank;
        this.id = id;
        this.type = type;
        this.title = title;
        this.img = img;
        this.link = link;
        this.index = index;
        this.pub_time = pub_time;
        this.trend=trend;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
