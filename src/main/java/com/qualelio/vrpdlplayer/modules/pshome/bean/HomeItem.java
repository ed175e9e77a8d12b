package com.qualelio.vrpdlplayer.modules.pshome.bean;

/**
 * One entry of the investment-platform home list (inv/index/): title, picture and the page it
 * opens.
 */
public class HomeItem {
    private String title;
    private String image;
    /**
     * The page this entry opens. ProjectPages.open opens nothing for a null or empty link.
     */
    private String url;

    public HomeItem(String title, String image, String url) {
        this.title = title;
        this.image = image;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
