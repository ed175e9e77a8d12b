/*
 * One page of comments, with hasMore for paging.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class DynamicDetailPostCommentsListBean {
    public int hasMore;
    public List<DynamicDetailPostCommentsBean> list;
}
