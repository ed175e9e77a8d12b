/*
 * Base for request payloads, giving each subclass a tuid field.
 */
package cn.brivarix.live.bean.req;

/**
 * 基本的bean
 */
public class BaseReqBean {

    public long tuid;

}
