package cn.brivarix.live.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * A store commodity (e.g. a text effect). status: 0 not owned, 1 owned, 2 expired (etime is the
 * "yyyy-MM-dd HH:mm:ss" end of validity); online 0 means off the shelf; selectbale 0 means it
 * cannot be put in use, selected 1 means it is the one in use. price lists the durations on sale.
 */
public class Commodity implements Serializable {

    private int gid;
    private int type;
    private String name;
    private String png;
    /**
     * Kept as "yyyy-MM-dd HH:mm:ss" text; it must be parsed before comparing times.
     */
    private String etime;
    /**
     * 0 not owned, 1 owned, 2 expired.
     */
    private int status;
    /**
     * 0 means off the shelf.
     */
    private int online;
    /**
     * 0 means it cannot be put in use; selected 1 marks the one in use.
     */
    private int selectbale;
    private int selected;
    /**
     * The durations on sale, one PriceEntity each, with prices in cents.
     */
    private List<PriceEntity> price;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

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

    public String getPng() {
        return png;
    }

    public void setPng(String png) {
        this.png = png;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getSelectbale() {
        return selectbale;
    }

    public void setSelectbale(int selectbale) {
        this.selectbale = selectbale;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<PriceEntity> getPrice() {
        return price;
    }

    public void setPrice(List<PriceEntity> price) {
        this.price = price;
    }
}
