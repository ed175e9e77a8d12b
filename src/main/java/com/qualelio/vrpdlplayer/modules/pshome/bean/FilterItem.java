package com.qualelio.vrpdlplayer.modules.pshome.bean;

/**
 * One choice of a filter column (city, round, business) from inv/pro/sea_cols: the value sent
 * to the list request, the name shown, and whether it is the chosen one.
 */
public class FilterItem {
    private String id;
    private String name;
    /**
     * Starts false. FilterAdapter draws the row in the accent colour while this is true.
     */
    private boolean selected;

    public FilterItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
