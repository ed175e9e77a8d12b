/*
 * ServerTip reply whose data payload is carried as a plain string.
 */
package cn.brivarix.live.bean.resp.base;

import cn.brivarix.live.bean.resp.ServerTip;

public class BaseResult extends ServerTip {

    public String data;

}
