/*
 * Base for chat dispatchers. It keeps a lazily created list of MessageListener objects and turns a
 * parsed NIM text message into a Message or MagicTextMessage. The result is handed to each
 * non-null listener's addMsgtoView. Subclasses call dispatchTextMessage from their receive path
 * and reuse the listener list for their own callbacks.
 */
package cn.brivarix.live.main.im;

import android.text.TextUtils;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.MagicTextMessage;
import cn.brivarix.live.bean.Message;
import cn.brivarix.live.bean.nim.NimMessageText;
import cn.brivarix.live.bean.nim.NimMsg;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMessageDispatcher {

    /**
     * Null until the first addOnMessageListener call, so each reader checks it for null first.
     */
    protected List<MessageListener> listeners;

    /**
     * NIM文本消息
     *
     * @param json
     * @param messageText
     * @param nimMessageText
     */
    protected void dispatchTextMessage(String json, String messageText, NimMessageText nimMessageText) {
        if (nimMessageText.subtype == NimMsg.MsgSys.light.ordinal() && LocalUser.isLocal(nimMessageText.iuid)) {//用户自己灯塔飘屏消息不显示
            return;
        }
        // The plain message is built first, so that light handling and at-mention checks below can
        // set fields on it.
        Message message = Message.getCommonMessage(nimMessageText.uid, nimMessageText.nickname, messageText);
        message.level = nimMessageText.level;
        // The subtype picks the path. light sets subType 2 on the plain message. gifText with a
        // non-empty gif and at least one listener sends a MagicTextMessage instead and returns,
        // skipping the at-mention check. gifText without a gif or without listeners falls through
        // as plain text.
        if (nimMessageText.subtype == NimMsg.MsgSys.light.ordinal()) {
            message.subType = 2;
        } else if (nimMessageText.subtype == NimMsg.MsgSys.gifText.ordinal()) {
            if (listeners != null && listeners.size() > 0 && !TextUtils.isEmpty(nimMessageText.gif)) {
                MagicTextMessage magic = MagicTextMessage.getMagicTextMessage(nimMessageText.uid,
                        nimMessageText.nickname, messageText, nimMessageText.level);
                magic.magicUrl = nimMessageText.gif;
                magic.magicId = nimMessageText.gifid;
                //刷新数据
                for (MessageListener listener : listeners) {
                    if (listener != null)
                        listener.addMsgtoView(magic);
                }
                return;
            }
        }

        // isAted becomes true if any id in atids belongs to the local user; later non-matching ids
        // never reset it.
        if (nimMessageText.atids != null) {
            if (nimMessageText.atids.size() > 0) {
                //数据存在，且有人被@
                for (Integer value : nimMessageText.atids) {
                    //如果自己被@
                    if (LocalUser.isLocal(value)) {
                        //说明自己被@要设为true
                        message.isAted = true;
                    }
                }
            }
        }
        // With no listeners, the built message is discarded.
        if (listeners != null && listeners.size() > 0) {
            //刷新数据
            for (MessageListener listener : listeners) {
                if (listener != null)
                    listener.addMsgtoView(message);
            }
        }
    }

    /**
     * contains compares with equals, so registering the same listener twice still delivers each
     * message once; a null listener can be stored but is skipped when dispatching.
     */
    public void addOnMessageListener(MessageListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes by equals; a listener that was never registered is a no-op.
     */
    public void removeMessageListener(MessageListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
