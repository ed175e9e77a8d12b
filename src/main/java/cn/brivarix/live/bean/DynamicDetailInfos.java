/*
 * Post detail response: the post with its likes, plus a page of its comments.
 */
package cn.brivarix.live.bean;

/**
 * 动态详情类
 */

public class DynamicDetailInfos {
    public DynamicDetailPostInfoListBean others;
    public DynamicDetailPostCommentsListBean comments;
}
