/*
 * Response carrying a single string value in the field param.
 */
package cn.brivarix.live.bean.resp;

public class AliPayResp {
    public String param;
}
