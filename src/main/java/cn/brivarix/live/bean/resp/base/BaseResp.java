/*
 * Extends ServerTip with a data payload whose type the caller chooses.
 */
package cn.brivarix.live.bean.resp.base;

import cn.brivarix.live.bean.resp.ServerTip;

public class BaseResp<T> extends ServerTip {
    public T data;

}
