/*
 * Serializable holder for one shipping address, with an id, an area, a detail area, tel, a default
 * flag and a field named shr. Every field is a String with a plain getter and setter.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String id;
    private String area;
    private String shr;
    private String tel;
    /**
     * The default flag is a String, not a boolean, so callers must compare it by its text value.
     */
    private String is_default;
    private String detail_area;

    /**
     * Leaves every field null until the setters are called.
     */
    public AddressBean() {
    }

    /**
     * Arguments are assigned in the order id, area, shr, tel, is_default, detail_area, so callers
     * must pass them in that order.
     */
    public AddressBean(String id, String area, String shr, String tel, String is_default, String detail_area) {
        this.id = id;
        this.area = area;
        this.shr = shr;
        this.tel = tel;
        this.is_default = is_default;
        this.detail_area = detail_area;
    }

    public String getArea() {
        return area;
    }

    public String getDetail_area() {
        return detail_area;
    }

    public String getId() {
        return id;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getShr() {
        return shr;
    }

    public String getTel() {
        return tel;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDetail_area(String detail_area) {
        this.detail_area = detail_area;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setShr(String shr) {
        this.shr = shr;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
