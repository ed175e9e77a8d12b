/*
 * Holds a user id with a nickname and head url.
 */
package cn.brivarix.live.bean;

public class PubMessageBeanData {
    public int uid;
    public String cnick_name;
    public String headurl;
}
