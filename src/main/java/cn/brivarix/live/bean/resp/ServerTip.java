package cn.brivarix.live.bean.resp;

import java.io.Serializable;

/**
 * Status part of every server reply, {"errno":0,"desc":".."}; errno 0 means success.
 * Negative numbers are made locally by HttpHandler (-2 http error, -3 parse error, -4 network).
 */
public class ServerTip implements Serializable {

    /**
     * 0 on success; positive numbers come from the server, negative ones from HttpHandler.
     */
    public int errno;
    public String desc;

    public ServerTip() {
    }

    public ServerTip(int errno, String desc) {
        this.errno = errno;
        this.desc = desc;
    }

    public int errno() {
        return errno;
    }

    public String desc() {
        return desc;
    }

    @Override
    public String toString() {
        // desc is printed as is, so a null desc shows as 'null'.
        return "ServerTip{errno=" + errno + ", desc='" + desc + "'}";
    }
}
