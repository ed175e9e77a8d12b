package cn.brivarix.live.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.fragment.P2PMsgDetailFragment;
import cn.brivarix.live.ui.dialog.base.BottomFragmentDialog;

import com.hwangjr.rxbus.RxBus;

/**
 * The live room's private chat panel: P2PMsgDetailFragment in its over-the-room mode, where the
 * fragment sizes itself to the open input panel.
 */
public class P2PMsgDetailDialog extends BottomFragmentDialog {

    @Override
    protected Fragment createContent() {
        return new P2PMsgDetailFragment();
    }

    @Override
    protected int windowHeight() {
        // WRAP_CONTENT instead of the base's fixed height, so the fragment can follow the input
        // panel.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is set before the base builds the container. That way the flag is in place when
        // onViewCreated creates the fragment.
        P2PMsgDetailFragment.isFullScreen = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The conversation to show. A panel not yet on screen hands it over through
     * P2PMsgDetailFragment.sharedSessionInfo (read on resume); a panel on screen switches
     * conversation through the bus.
     */
    public void setInfo(RecentContactAndSessionInfo info) {
        // This uses the same event name as LiveHelperDialog, but here it carries a
        // RecentContactAndSessionInfo.
        if (isAdded() && getView() != null) {
            RxBus.get().post("EVENT_P2P_MSG_INFO_CHANGE", info);
        } else {
            P2PMsgDetailFragment.sharedSessionInfo = info;
        }
    }
}
