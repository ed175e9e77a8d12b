/*
 * Response body holding the list of admin User entries.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.User;

import java.util.List;

public class AdminResp {
    public List<User> admins;
}
