package cn.brivarix.live.bean.resp;

import java.io.Serializable;

/**
 * One purchasable duration of a commodity: item id, price (in cents, see PriceUtils) and months.
 * isChecked is the local selection in the duration picker.
 */
public class PriceEntity implements Serializable {

    private int item;
    /**
     * In cents, e.g. 1200 for 12.00 (see PriceUtils).
     */
    private int price;
    private int month;

    /**
     * Local picker state, not part of the reply; false until the picker sets it.
     */
    public boolean isChecked;

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
