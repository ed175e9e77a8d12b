/*
 * Request payload that adds id, name and account to the inherited tuid.
 */
package cn.brivarix.live.bean.req;

public class BindModBean extends BaseReqBean {
    public String id;
    public String name;
    public String account;
}
