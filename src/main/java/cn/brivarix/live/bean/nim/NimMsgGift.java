/*
 * Gift event of common type with subtype gift, holding sender, gift and effect details, plus a
 * display string and a priority comparator.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.constants.IFlag;
import cn.brivarix.live.util.JsonUtils;

import java.util.Comparator;

public class NimMsgGift extends NimMsgCom implements IFlag {
    public long uid;//用户id
    public String head;//用户头像
    public String nickname;//昵称
    public int level;//用户等级
    public long gid; //礼物id
    public String gname; //gift.gname
    public int num; //gift.num
    public int track_type;     // 0: 无轨道 1: 第一轨道 2: 第二轨道
    public int priority;
    public int repeat_type;            // 1按个送 2按组送 0全屏特效
    public int incr; //礼物个数
    public String img; //礼物链接地址
    public int inrc_recv_exp; //增加经验
    public int special; //是否是特殊礼物： 0不是 1是  = 1文本显示
    public int sequent; // 是否有连送数, n > 1 有

    //updete monster
    public int monster_state;
    //updete monster ruler 皇冠提示地址
    public String monster_url;

    public int reward_diamonds;
    public String passthrough;

    public NimMsgGift() {
        super(MsgCom.gift.ordinal());
    }

    /**
     * Key of sender and gift; e.g. uid 7 and gid 3 give "7:3".
     */
    public String toHashCode() {
        return uid + ":" + gid;
    }

    /**
     * For repeat types other than 1 and 2, incr is overwritten with 1 before the text is built;
     * e.g. repeat_type 0 with incr 5 yields "送了1个" followed by gname.
     */
    public String getMsg() {
        if (repeat_type == 1 || repeat_type == 2) {

        } else {
            incr = 1;
        }
        return "送了" + incr + "个" + gname;
    }

    @Override
    public String toString() {
        return JsonUtils.toJSONString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Identity comparison, the same as Object.equals.
        return super.equals(o);
    }

    /**
     * Orders by descending priority, but gifts with the same gid compare as equal whatever their
     * priority; e.g. priorities 5 and 2 with different gids give -3, which puts the 5 first.
     */
    public static Comparator<NimMsgGift> comparator = new Comparator<NimMsgGift>() {
        //实现定义排序
        @Override
        public int compare(NimMsgGift arg0, NimMsgGift arg1) {
            //返回0，不会进行交换
            if (arg0.gid != arg1.gid) {
                return -(arg0.priority - arg1.priority);
            } else {
                return 0;
            }
        }
    };
}
