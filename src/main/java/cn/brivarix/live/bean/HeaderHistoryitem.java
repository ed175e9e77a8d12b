/*
 * Gives a list item type 0 that carries a total income figure.
 */
package cn.brivarix.live.bean;

public class HeaderHistoryitem extends BaseType {

    public int totalIncome;

    @Override
    public int getType() {
        return 0;
    }
}
