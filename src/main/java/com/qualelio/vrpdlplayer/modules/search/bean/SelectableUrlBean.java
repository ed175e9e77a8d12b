/*
 * Holds a title, a key and two URL strings, one for the selected state and one for the normal
 * state. selectUrl and normalUrl are exposed only as getSelcetUrl/setSelcetUrl and
 * getNormolUrl/setNormolUrl, so callers must use those names.
 */
package com.qualelio.vrpdlplayer.modules.search.bean;

public class SelectableUrlBean {
    private String key;
    private String title;
    private String selectUrl;
    private String normalUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SelectableUrlBean() {
    }

    /**
     * key comes last here although it is declared first; all four parameters are Strings, so a
     * wrong order is not caught at compile time.
     */
    public SelectableUrlBean(String title, String selectUrl, String normalUrl,String key) {
        this.title = title;
        this.selectUrl = selectUrl;
        this.normalUrl = normalUrl;
        this.key =key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSelcetUrl() {
        return selectUrl;
    }

    public void setSelcetUrl(String selcetUrl) {
        this.selectUrl = selcetUrl;
    }

    public String getNormolUrl() {
        return normalUrl;
    }

    public void setNormolUrl(String normolUrl) {
        this.normalUrl = normolUrl;
    }

}
