package cn.brivarix.live.ui.dialog;

import android.support.v4.app.Fragment;

import cn.brivarix.live.fragment.P2PMessageFragment;
import cn.brivarix.live.fragment.P2PMsgListFragment;
import cn.brivarix.live.ui.dialog.base.BottomFragmentDialog;

import com.hwangjr.rxbus.RxBus;

/**
 * The live room's message list panel: P2PMessageFragment (private chats and notices). Opening a
 * chat from it goes back to the room through the bus, and its back arrow dismisses this panel.
 */
public class P2PMsgListDialog extends BottomFragmentDialog {

    @Override
    protected Fragment createContent() {
        return new P2PMessageFragment();
    }

    /**
     * Pins the room's anchor at the top of the list. Before the list is shown the netid waits in
     * P2PMsgListFragment.pendingAuthorNetid; a list already on screen is told through the bus.
     */
    public void setAuthorNetid(String netid) {
        // Always stored, even when the list is on screen, so a list that is built later also sees
        // the latest netid.
        P2PMsgListFragment.pendingAuthorNetid = netid;
        // Unlike the other panels, only isAdded is checked here, not the view.
        if (isAdded()) {
            RxBus.get().post("EVENT_P2P_MSG_LIST_CHANGE", netid);
        }
    }
}
