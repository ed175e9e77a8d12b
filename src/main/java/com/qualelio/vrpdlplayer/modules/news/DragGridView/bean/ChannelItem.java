package com.qualelio.vrpdlplayer.modules.news.DragGridView.bean;

import java.io.Serializable;

/**
 * One news channel (home/vr/tag) as stored in the channel table: server id, tag id (sent as
 * "tag_id" for the channel's news), name, place in the user's order, and whether the user shows
 * it (1) or keeps it among the other channels (0). Serializable so a page fragment can receive
 * it in its arguments.
 */
public class ChannelItem implements Serializable {
    private int id;
    private String tagId;
    private String name;
    /**
     * Place within its list, counted from 0; ChannelManager.save rewrites it to the list index.
     */
    private int orderId;
    /**
     * 1 when shown among the user's channels, 0 among the others; ChannelManager.save overwrites
     * it with the kind of list it stores.
     */
    private int selected;

    public ChannelItem(int id, String tagId, String name, int orderId, int selected) {
        this.id = id;
        this.tagId = tagId;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
