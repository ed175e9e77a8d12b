package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean;

import java.io.Serializable;

/**
 * One district (区) of a city, picked when entering a delivery address.
 */
public class Qubean implements Serializable {
    private String name;

    /**
     * The empty constructor leaves the name null until setName is called.
     */
    public Qubean() {
    }

    public Qubean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
