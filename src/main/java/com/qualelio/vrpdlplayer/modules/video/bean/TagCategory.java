/*
 * Holds a category with an int id, a tag name, an image string and a list of ItemTagBean entries.
 * The list is kept by reference, not copied, so changes made through the list returned by
 * getListItemTag reach this object. The no-argument constructor leaves every field at its default.
 */
package com.qualelio.vrpdlplayer.modules.video.bean;

import java.util.List;

public class TagCategory {

    private int id;
    private String tagname;
    private String cate_img;
    private List<ItemTagBean> listItemTag;

    public TagCategory() {
    }

    public TagCategory(int id, String tagname, String cate_img, List<ItemTagBean> listItemTag) {
        this.id = id;
        this.tagname = tagname;
        this.cate_img = cate_img;
        this.listItemTag = listItemTag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getCate_img() {
        return cate_img;
    }

    public void setCate_img(String cate_img) {
        this.cate_img = cate_img;
    }

    public List<ItemTagBean> getListItemTag() {
        return listItemTag;
    }

    public void setListItemTag(List<ItemTagBean> listItemTag) {
        this.listItemTag = listItemTag;
    }
}
