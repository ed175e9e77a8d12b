/*
 * Request to start a broadcast, carrying title, push version, location and a list of goods IDs as
 * Long values.
 */
package cn.brivarix.live.bean.req;

import java.util.ArrayList;

/**
 * @Desc   开启直播的协议
 */
public class StartLiveReq {

    public String    title;
    public int       push_version;
    public String location;
    public ArrayList<Long> goods;
}
