/*
 * Plain holder for an entry with an int id, a description, a main image string and a name. It is
 * filled by the four-argument constructor, or by setters after the no-argument one, which leaves
 * the strings null and id at 0.
 */
package com.qualelio.vrpdlplayer.modules.video.bean;

public class SpecialBean {

    private int id;
    private String desc;
    private String main_img;
    private String name;

    public SpecialBean() {
    }

    public SpecialBean(int id, String desc, String main_img, String name) {
        this.id = id;
        this.desc = desc;
        this.main_img = main_img;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
