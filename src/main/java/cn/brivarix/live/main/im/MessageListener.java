package cn.brivarix.live.main.im;

import cn.brivarix.live.bean.MagicTextMessage;
import cn.brivarix.live.bean.Message;
import cn.brivarix.live.bean.nim.NimMsg;

/**
 * 不同业务层解析方法
 */
public interface MessageListener {

    /**
     * 在聊天区域增加聊天内容
     */
    void addMsgtoView(Message msg);

    /**
     * 自定义回调通知 {@link NimMessageHandler#onEventCustomMessage(String, NimMsg)}
     * @param json
     * @param nimMsg
     */
    void handleMessage(String json, NimMsg nimMsg);

    /**
     * Overload for gif text messages; the dispatcher calls this one instead of the plain Message
     * version.
     */
    void addMsgtoView(MagicTextMessage magic);

}
