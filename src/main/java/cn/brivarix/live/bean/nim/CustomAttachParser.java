package cn.brivarix.live.bean.nim;

import cn.brivarix.live.util.JsonUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        // Only type and subtype are taken from the parsed JSON. The factory then returns a new
        // instance for that pair, or null if the pair is unknown or parsing gave null.
        NimMsg msg = JsonUtils.parseObject(json, NimMsg.class);
        if (msg != null) {
            msg = NimMsgFactory.getNimMsg(msg.type, msg.subtype);
        }
        return msg;
    }

}
