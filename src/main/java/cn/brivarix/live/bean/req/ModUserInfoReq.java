/*
 * Profile-update payload; sex is a boxed Integer, so it can be left null.
 */
package cn.brivarix.live.bean.req;

public class ModUserInfoReq  {

    public String nickname;

    public Integer sex;

    public String head;
}
