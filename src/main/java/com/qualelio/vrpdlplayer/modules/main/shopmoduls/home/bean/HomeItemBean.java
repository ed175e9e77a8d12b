package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean;

/**
 * One goods item of the points-shop home list (home/mallv1): id (opens the goods detail as
 * "prod_id"), name, picture and price in points.
 */
public class HomeItemBean {
    private String id;
    private String name;
    private String logo;
    private String price;

    /**
     * All fields are kept as text exactly as passed, the price too; nothing is parsed or checked
     * here.
     */
    public HomeItemBean(String id, String name, String logo, String price) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getPrice() {
        return price;
    }
}
