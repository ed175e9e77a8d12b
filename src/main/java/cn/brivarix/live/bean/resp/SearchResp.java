/*
 * Search page of SearchUser entries with a raw hasmore int.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.SearchUser;

import java.util.List;

public class SearchResp {
    public int hasmore;
    public List<SearchUser> users;
}
