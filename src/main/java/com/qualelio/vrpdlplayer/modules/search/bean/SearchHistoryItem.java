package com.qualelio.vrpdlplayer.modules.search.bean;

/**
 * One keyword of the stored search history.
 */
public class SearchHistoryItem {
    /**
     * Null until setKeyword is called.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
