/*
 * Maps a message's type and subtype to an empty instance of its concrete class, which
 * CustomAttachParser then fills from the same JSON.
 */
package cn.brivarix.live.bean.nim;

/**
 * 根据不同消息类型创建对应的消息体
 */
public class NimMsgFactory {
    /**
     * Only gift gets its own class; every other common subtype becomes a plain NimMsgCom.
     */
    public static NimMsg getNimMsg(NimMsg.MsgCom com) {
        NimMsg msg;
        switch (com) {
            case gift:
                msg = new NimMsgGift();
                break;
            default:
                msg = new NimMsgCom(com.ordinal());
                break;
        }
        return msg;

    }

    /**
     * liveAuChAvatar and liveIncomeChange get their own classes; every other system subtype
     * becomes a NimMsgSys with that ordinal.
     */
    public static NimMsg getNimMsg(NimMsg.MsgSys sys) {
        NimMsg msg;
        switch (sys) {
            case liveAuChAvatar:
                msg = new NimMsgAuChAvatar();
                break;
            case liveIncomeChange:
                msg = new NimMsgIncome();
                break;
            default:
                msg = new NimMsgSys(sys.ordinal());
                break;
        }
        return msg;
    }

    /**
     * Type 0 yields a message only for subtype 1 (gift), so text gives null; system subtypes
     * outside 0 to 47 and unknown types also give null. E.g. (1, 5) gives a NimMsgIncome.
     */
    public static NimMsg getNimMsg(int type, int subtype) {
        NimMsg msg = null;
        if (type == NimMsg.TYPE_COM) {
            if (subtype == NimMsg.MsgCom.gift.ordinal()) {
                msg = getNimMsg(NimMsg.MsgCom.values()[subtype]);
            }
        } else if (type == NimMsg.TYPE_SYS) {
            if (subtype >= 0 && subtype < NimMsg.MsgSys.values().length) {
                msg = getNimMsg(NimMsg.MsgSys.values()[subtype]);
            }
        }
        return msg;
    }

}
