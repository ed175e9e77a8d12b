/*
 * Store page of Commodity items behind getters and setters, with hasmore kept as a raw int and no
 * boolean helper.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class CommodityTypeResp {

    private List<Commodity> store;
    private int hasmore;

    public List<Commodity> getStore() {
        return store;
    }

    public void setStore(List<Commodity> store) {
        this.store = store;
    }

    public void setHasmore(int hasmore) {
        this.hasmore = hasmore;
    }

    public int getHasmore() {
        return hasmore;
    }
}
