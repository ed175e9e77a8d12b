/*
 * Base for fixed-message panels in the live room, giving subclasses a default panel height and the
 * title height to subtract from it.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.brivarix.live.R;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.DensityUtil;

/**
 * 直播间固定消息界面基类
 */
public abstract class LiveBaseFixFragment extends Fragment {

    /**
     * 布局默认高度（px）
     */
    public static final int DEFAULT_HEIGHT = DensityUtil.dip2px(MainApplication.get(), 270.0F);
    /**
     * Stays 0 until onActivityCreated runs, so subclasses must read it only after calling
     * super.onActivityCreated.
     */
    protected int titleHeight;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.brivarix_px_70_w750);
    }
}
