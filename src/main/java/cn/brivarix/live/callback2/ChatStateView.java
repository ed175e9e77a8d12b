package cn.brivarix.live.callback2;

/**
 * Enables or disables the chat input.
 */
public interface ChatStateView {

    /**
     * 更新聊天输入框的状态
     *
     * @param enable 是否使能
     */
    void updateChatState(boolean enable);
}
