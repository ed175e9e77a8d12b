package cn.brivarix.live.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * A store category of the market reply: its type, name, whether a "more" page exists (hasmore 1)
 * and the commodities shown under it.
 */
public class CommodityType implements Serializable {

    private int type;
    private String name;
    /**
     * 1 when a "more" page exists for this category.
     */
    private int hasmore;
    /**
     * The commodities shown under this category in the market reply.
     */
    private List<Commodity> store;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHasmore() {
        return hasmore;
    }

    public void setHasmore(int hasmore) {
        this.hasmore = hasmore;
    }

    public List<Commodity> getStore() {
        return store;
    }

    public void setStore(List<Commodity> store) {
        this.store = store;
    }
}
