/*
 * Payment parameters: appid, mid, nonce, prepayid, sign and timestamp.
 */
package cn.brivarix.live.bean.resp;

public class WxPayResp {

    public String appid;
    public String mid;
    public String nonce;
    public String prepayid;
    public String sign;
    public long timestamp;
}
