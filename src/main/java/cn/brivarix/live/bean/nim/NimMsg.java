/*
 * Base NetEase custom attachment that every live message class extends: type splits common (0)
 * from system (1) messages, and subtype indexes the matching MsgCom or MsgSys enum by ordinal.
 * toJson serialises the whole object through JsonUtils, subclass fields included, and getMsgType
 * maps the type and subtype pair back to an enum name.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.util.JsonUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 这个是自定义消息，需要继承自MsgAttachment。
 * 如下是一个基础的类，封装了具体子类的类型
 */
public class NimMsg implements MsgAttachment {
    //"subtype": 0, "明确，不可写,用于生成下一个方法的名称
    // 是MsgSys.class定义的ordinal（序号）
    //相关数据的定义 也是 MsgSys.class定义
    //数据:{"type":0, "用于服务器分发客户端的逻辑
    //      "msg":"好友密语", "用于滚动显示
    //     "uid":"来自用户",
    //     "iuid":"对应用户",
    //     "" :"",}
    public int type;          // 消息类型(NIMSYS = 1/NIM = 0)
    public int subtype;       // 处理逻辑命令
    public String msg;         // 消息
    public long iuid;      //增加用户对应背景的用户ID

    public NimMsg() {
    }

    public NimMsg(int typeC) {
        type = typeC;
    }

    @Override
    public String toJson(boolean send) {
        return JsonUtils.toJSONString(this);
    }

    public boolean isSysMsg() {
        return type == TYPE_SYS;
    }

    /**
     * 根据 type 和 subtype 返回消息类型名称，未知时返回 null
     */
    public String getMsgType() {
        // Unknown types and subtypes past the enum's end give null; e.g. type 1 with subtype 47
        // gives changeScreen, and 48 gives null.
        String name = null;
        switch (type) {
            case TYPE_COM:
                if (subtype < MsgCom.values().length) {
                    name = MsgCom.values()[subtype].name();
                }
                break;
            case TYPE_SYS:
                if (subtype < MsgSys.values().length) {
                    name = MsgSys.values()[subtype].name();
                }
                break;
            default:
                break;
        }
        return name;
    }

    public static final int TYPE_COM = 0;
    public static final int TYPE_SYS = 1;

    /**
     * 普通用户消息类型
     */
    public enum MsgCom {
        text,
        gift,
    }

    /**
     * 系统消息类型
     */
    public enum MsgSys {
        liveNotify,
        livePause,
        liveResume,
        liveStop,
        liveAuChAvatar,
        liveIncomeChange,
        liveAnchorOffline,
        liveRefreshRoom,
        system, //公告
        liveAnchorReconn,
        liveException,
        disableChat,//禁言
        setAdmin,
        removeAdmin,
        unkown,
        follow,
        light,
        joinroom,
        levelup,
        sharelive,
        giftBroadcast,
        typeBarrage, //弹幕
        privateGift,
        liveroomRedpacket,//红包
        anthorRedpacket,//红包
        topchange,
        topbangjoin,
        globalBrocast,
        showindicator,
        cancelindicator,
        unkown1,
        unkonwn2,
        chooseConnectUser,
        connectUsers,
        connectStatus,
        connectAsk,  //连接申请
        connectClose,
        giftPanel,
        hotChange,
        gifText,//动画歌曲
        monsterState,
        questCompleted,
        shareRedpackStart,//分享红包开始
        shareRedpackUpdate,//分享红包更新
        shareRedpackEnd,//分享红包结束
        shareRedpack,//分享红包（主播，其他观众推送结果使用）
        luckyGift,//幸运礼物
        changeScreen,//高清流畅切换
    }

}
