package cn.brivarix.live.ui.dialog;

import android.support.v4.app.Fragment;

import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.fragment.LiveHelperFragment;
import cn.brivarix.live.ui.dialog.base.BottomFragmentDialog;

import com.hwangjr.rxbus.RxBus;

/**
 * The live room's panel for the live helper (system feedback) conversation: LiveHelperFragment.
 */
public class LiveHelperDialog extends BottomFragmentDialog {

    @Override
    protected Fragment createContent() {
        return new LiveHelperFragment();
    }

    /**
     * The helper account to talk to. A panel not yet on screen hands it over through
     * LiveHelperFragment.pendingNickInfo (read on resume); a panel on screen is told through the bus.
     */
    public void setInfo(NickInfo info) {
        // Both the panel and its view must exist. Otherwise the info is parked in the static field
        // for the fragment to read later.
        if (isAdded() && getView() != null) {
            RxBus.get().post("EVENT_P2P_MSG_INFO_CHANGE", info);
        } else {
            LiveHelperFragment.pendingNickInfo = info;
        }
    }
}
