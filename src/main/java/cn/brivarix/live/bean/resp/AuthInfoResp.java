/*
 * Response bean holding a single auth_info string.
 */
package cn.brivarix.live.bean.resp;

public class AuthInfoResp {
    public String auth_info;
}
