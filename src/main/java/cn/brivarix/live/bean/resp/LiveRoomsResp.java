/*
 * Room list page with banners, recommend, tip, pulltype and pushtype; paging comes from PageResp.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.LiveRoom;

import java.util.List;

public class LiveRoomsResp extends PageResp{
    public List<LiveRoom> rooms;
    public List<Banner> banners;
    public int recommend;
    public String tip;
    public int pulltype;
    public int pushtype;
}
