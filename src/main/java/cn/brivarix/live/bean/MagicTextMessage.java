/*
 * Defines a chat message that carries a magic text url and id, with viewType 1. Its factory fills
 * uid, the name passed through HexStringUtils.repleaceUnicode, the content and the level.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.util.HexStringUtils;

public class MagicTextMessage extends BaseMessage {
    public String magicUrl;//魔法文字
    public int magicId;//魔法文字Id

    public MagicTextMessage() {
        super();
        // 1 separates this view from a plain Message, which uses viewType 0.
        viewType = 1;
    }

    public static MagicTextMessage getMagicTextMessage(long uid, String name, String content, int level) {
        MagicTextMessage message = new MagicTextMessage();
        message.uid = uid;
        message.name = HexStringUtils.repleaceUnicode(name);
        message.content = content;
        message.level = level;
        return message;
    }
}
