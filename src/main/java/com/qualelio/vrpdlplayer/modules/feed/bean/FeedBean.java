/*
 * Plain data holder for one feed item, filled either field by field through the setters or all at
 * once by a constructor. The accessors use snake_case names such as getPub_time and setH5_link,
 * while the fields they read and write are camelCase, so code that maps by name must use the
 * accessor names. The eight-argument constructor leaves openType null. The other constructor sets
 * all nine fields.
 */
package com.qualelio.vrpdlplayer.modules.feed.bean;

import java.util.List;

public class FeedBean {

    private String id;
    private String title;
    private String src;
    private String desc;
    private String pubTime;
    private String showType;
    private String h5Link;
    /**
     * The list is stored and returned as the same reference, so changes made through getListimages
     * show up in this bean.
     */
    private List<String> listImages;
    private String openType;


    /**
     * No-argument constructor leaves every field null, so callers must fill the fields through the
     * setters.
     */
    public FeedBean(){}
    public FeedBean(String id, String title, String src, String desc, String pub_time, String show_type, String h5_link, List<String> listimages ){
        this.id = id;
        this.title = title;
        this.src = src;
        this.desc = desc;
        this.pubTime = pub_time;
        this.showType = show_type;
        this.h5Link = h5_link;
        this.listImages = listimages;
    }

    public FeedBean(String id, String title, String src, String desc, String pub_time, String show_type, String h5_link, List<String> listimages,String openType ){
        this.id = id;
        this.title = title;
        this.src = src;
        this.desc = desc;
        this.pubTime = pub_time;
        this.showType = show_type;
        this.h5Link = h5_link;
        this.listImages = listimages;
        this.openType = openType;
    }

    /**
     * Reads and writes openType, the only field the eight-argument constructor does not set.
     */
    public String getOpen_type() {
        return openType;
    }

    public void setOpen_type(String openType) {
        this.openType = openType;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPub_time() {
        return pubTime;
    }

    public void setPub_time(String pub_time) {
        this.pubTime = pub_time;
    }

    public String getShow_type() {
        return showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    public String getH5_link() {
        return h5Link;
    }

    public void setH5_link(String h5_link) {
        this.h5Link = h5_link;
    }

    public List<String> getListimages() {
        return listImages;
    }

    public void setListimages(List<String> listimages) {
        this.listImages = listimages;
    }
}
