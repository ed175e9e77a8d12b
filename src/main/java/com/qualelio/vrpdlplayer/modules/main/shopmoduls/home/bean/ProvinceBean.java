package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One province with its cities, picked when entering a delivery address. Serializable so the
 * city list can be passed on to the city screen.
 */
public class ProvinceBean implements Serializable {
    private String province;
    private List<CitysBean> citys;

    /**
     * The no-argument constructor and setters allow filling a province field by field.
     */
    public ProvinceBean() {
    }

    /**
     * The city list is stored as given; the item click listener copies it before passing it on.
     */
    public ProvinceBean(String province, List<CitysBean> citys) {
        this.province = province;
        this.citys = citys;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CitysBean> citys) {
        this.citys = citys;
    }
}
