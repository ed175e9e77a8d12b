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
        NimMsg msg = JsonUtils.parseObject(json, NimMsg.class);
        if (msg != null) {
            NimMsg typed = NimMsgFactory.getNimMsg(msg.type, msg.subtype);
            // The message's own fields are read again into the class that its type calls for.
            msg = typed == null ? null : JsonUtils.parseObject(json, typed.getClass());
        }
        return msg;
    }

}
