package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One spec (规格) of a goods item, e.g. colour, with the values the buyer can pick
 * (home/mallv1/guige).
 */
public class GuigeBean implements Serializable {
    private String name;
    private List<String> valueList;

    /**
     * The value list is kept as given, not copied; later changes by the caller show here.
     */
    public GuigeBean(String name, List<String> valueList) {
        this.name = name;
        this.valueList = valueList;
    }

    public String getName() {
        return name;
    }

    public List<String> getValueList() {
        return valueList;
    }
}
