/*
 * View that reacts to admin status changes, and also has chat input and progress dialog hooks.
 */
package cn.brivarix.live.callback2;

public interface AdminView extends ChatStateView, ProgressView {

    //更新admin状态
    void updateAdminState(boolean admin);
}
