/*
 * Recharge option with item, amount, price, desc and pid.
 */
package cn.brivarix.live.bean.resp;

public class RechargeInfoItem {
    public int item;
    public int amount;
    public int price;
    public String desc;
    public String pid;

    /**
     * Local selection state, false until setChecked changes it.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
