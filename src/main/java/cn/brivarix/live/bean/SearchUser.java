/*
 * User search result that carries every User field plus two int fields, isself and seq.
 */
package cn.brivarix.live.bean;

/**
 * 用户搜索
 *
 */
public class SearchUser extends User {

    public int isself;
    public int seq;
}
