package com.qualelio.vrpdlplayer.modules.video.bean;

import java.io.Serializable;

/**
 * One tag of a tag category: id and the name shown as its tab title. Serializable so it can be
 * put into a page fragment's arguments.
 */
public class ItemTagBean implements Serializable {
    private String id;
    private String tagname;

    /**
     * Both values are stored as given and never change. The tag name is shown unchanged as the tab
     * title.
     */
    public ItemTagBean(String id, String tagname) {
        this.id = id;
        this.tagname = tagname;
    }

    public String getId() {
        return id;
    }

    public String getTagname() {
        return tagname;
    }
}
