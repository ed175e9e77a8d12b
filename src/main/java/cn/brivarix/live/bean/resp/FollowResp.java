/*
 * Response holding a single limit value.
 */
package cn.brivarix.live.bean.resp;

public class FollowResp {
    public int limit;
}
