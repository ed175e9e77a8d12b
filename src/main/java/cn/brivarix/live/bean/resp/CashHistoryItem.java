/*
 * Cash history record whose getType reports the constant 1.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.BaseType;

public class CashHistoryItem extends BaseType {
    public long uid;
    public String ctime;
    public int month;
    public int seq;
    public int exp_amount;
    public int rate;
    public int cashable_amout;

    /**
     * Returns 1 whatever the field values are.
     */
    @Override
    public int getType() {
        return 1;
    }
}
