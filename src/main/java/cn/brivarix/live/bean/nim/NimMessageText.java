package cn.brivarix.live.bean.nim;

import java.util.List;

/**
 * Standalone JSON shape; it does not extend NimMsg, so it is not an attachment.
 */
public class NimMessageText {
    public int type;
    public int subtype;
    public long uid;//user id
    public long iuid;// intval calue{如果为新人入场，jointype < 2,iuid 表示一个用户开通VIP的用户非0 }
    public int gifid;
    public String gif;
    public String msg;	//警告消息
    public String nickname;
    public int level;
    public List<Integer> atids;//at 用户组 好像不起使用
}
