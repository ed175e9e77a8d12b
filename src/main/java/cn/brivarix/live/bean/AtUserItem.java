/*
 * Holds a nickname and its postion for an @ mention.
 */
package cn.brivarix.live.bean;

public class AtUserItem {
    public String nickname;
    public int postion;


    public AtUserItem(String nickname, int postion) {
        this.nickname = nickname;
        this.postion = postion;
    }
}
