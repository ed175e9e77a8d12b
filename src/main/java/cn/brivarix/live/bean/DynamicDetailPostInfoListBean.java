/*
 * Serializable post detail block: the post data in list, its liked users, a total and a hasMore
 * marker.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.bean.resp.DynamicDatasBean;

import java.io.Serializable;
import java.util.List;

public class DynamicDetailPostInfoListBean implements Serializable{
    public int total;
    public int hasMore;
    public List<DynamicDetailPostLikeBean> likedUsers;
    public DynamicDatasBean list;
}
