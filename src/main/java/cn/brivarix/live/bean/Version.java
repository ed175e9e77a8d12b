/*
 * Upgrade settings: an upgrade code that defaults to 1 and an update text, each with a getter and
 * setter. ConfigFromServer holds one as its version field.
 */
package cn.brivarix.live.bean;

public class Version {

    private int upgrade = 1;// 是否升级：1-升级，0-可以忽略的升级，-1-不升级
    private String update = "xxxxxx";

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }
}
