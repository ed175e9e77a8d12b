package com.qualelio.vrpdlplayer.modules.main.bean;

/**
 * One model of a VR headset brand (home/vr/my_equips): its id (sent as "model_id" when saved)
 * and name.
 */
public class ModelInfo {
    private String id;
    private String name;

    public ModelInfo(String id, String name) {
        // Fixed at construction; there are no setters.
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
