/*
 * Response holding one toast string.
 */
package cn.brivarix.live.bean.resp;

public class CashPreResp {
    public String toast;
}
