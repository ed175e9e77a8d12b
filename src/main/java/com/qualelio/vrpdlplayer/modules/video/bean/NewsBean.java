/*
 * Plain data holder for one news entry: id, title, source, description, publish time, display
 * type, a web link, a list of image strings and an open type. Every field is a String except the
 * image list. Nothing here parses or validates values. Callers fill it through one of three
 * constructors or the setters and read it back through the getters.
 */
package com.qualelio.vrpdlplayer.modules.video.bean;

import java.util.List;

public class NewsBean {
    private String id;
    private String title;
    private String src;
    private String desc;
    private String pub_time;
    private String show_type;
    private String h5_link;
    /**
     * Public as well as exposed through the getter and setter. The list is stored by reference, so
     * a change made through either route is seen by every holder of that list.
     */
    public List<String> listimages;
    private String open_type;

    /**
     * Leaves every field null, for filling through the setters.
     */
    public NewsBean() {
    }

    /**
     * Same as the nine-argument constructor except that open_type stays null.
     */
    public NewsBean(String id, String title, String src, String desc, String pub_time, String show_type, String h5_link, List<String> listimages) {
        this.id = id;
        this.title = title;
        this.src = src;
        this.desc = desc;
        this.pub_time = pub_time;
        this.show_type = show_type;
        this.h5_link = h5_link;
        this.listimages = listimages;
    }

    public NewsBean(String id, String title, String src, String desc, String pub_time, String show_type, String h5_link, List<String> listimages, String open_type) {
        this.id = id;
        this.title = title;
        this.src = src;
        this.desc = desc;
        this.pub_time = pub_time;
        this.show_type = show_type;
        this.h5_link = h5_link;
        this.listimages = listimages;
        this.open_type = open_type;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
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
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getH5_link() {
        return h5_link;
    }

    public void setH5_link(String h5_link) {
        this.h5_link = h5_link;
    }

    public List<String> getListimages() {
        return listimages;
    }

    public void setListimages(List<String> listimages) {
        this.listimages = listimages;
    }
}
