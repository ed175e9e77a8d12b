/*
 * Real-name check result with status code and msg.
 */
package cn.brivarix.live.bean.resp;

public class RealNameResp {
    public int status;
    public String msg;
}
