/*
 * Mutable record for one search result: where it came from, its id, title, main image, video link,
 * type and an integer VR format. VideoListParser builds these from each element of a JSON "data"
 * array. Fields are camelCase, but the getters and setters for vrFormat, mainImg and vLink use the
 * underscore names vr_format, main_img and v_link, matching the JSON keys.
 */
package com.qualelio.vrpdlplayer.modules.search.bean;

public class SearchRecordItem {

    private String referfrom;
    private String title;
    private String id;
    private String mainImg;
    private String vLink;
    private String type;
    private int vrFormat;

    public int getVr_format() {
        return vrFormat;
    }

    public void setVr_format(int vr_format) {
        this.vrFormat = vr_format;
    }

    public SearchRecordItem() {
    }

    /**
     * Arguments run referfrom, id, title, mainImg, vLink, type, vrFormat, which differs from the
     * field order; the first six are all Strings, so swapping them compiles without error.
     */
    public SearchRecordItem(String referfrom, String id, String title, String mainImg, String vLink, String mType,int vrFormat) {
        this.referfrom = referfrom;
        this.id = id;
        this.title = title;
        this.mainImg = mainImg;
        this.vLink = vLink;
        // The parameter named mType fills the type field.
        this.type = mType;
        this.vrFormat =vrFormat;

    }

    public String getReferfrom() {
        return referfrom;
    }

    public void setReferfrom(String referfrom) {
        this.referfrom = referfrom;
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

    public String getMain_img() {
        return mainImg;
    }

    public void setMain_img(String main_img) {
        this.mainImg = main_img;
    }

    public String getV_link() {
        return vLink;
    }

    public void setV_link(String v_link) {
        this.vLink = v_link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
