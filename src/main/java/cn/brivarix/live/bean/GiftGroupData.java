package cn.brivarix.live.bean;

/**
 * 连击数据：groupId 标识一组连击，number 为组内序号。
 */
public class GiftGroupData {
    public int groupId;//连击组
    public int number;//本次连击序号
    public String desc;//描述
}
