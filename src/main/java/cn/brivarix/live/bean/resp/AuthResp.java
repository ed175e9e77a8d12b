/*
 * Auth result with accesstoken, code, expirein value and openid.
 */
package cn.brivarix.live.bean.resp;

public class AuthResp {
    public String accesstoken;
    public String code;
    public long expirein;
    public String openid;
}
