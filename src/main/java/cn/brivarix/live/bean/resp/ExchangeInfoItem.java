/*
 * One exchange option with item, price, desc and amount.
 */
package cn.brivarix.live.bean.resp;

public class ExchangeInfoItem {

    public int item;
    public int price;
    public String desc;
    public int amount;

}
