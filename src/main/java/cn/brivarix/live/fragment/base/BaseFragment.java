package cn.brivarix.live.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brivarix.live.ui.widget.TitleBar2;

/**
 * Fragment built from a layout (getContentResId), optionally under a TitleBar2
 * (isNeedActionBar). After inflating it runs initExtras, initView, initListener and initData in
 * that order.
 */
public abstract class BaseFragment extends SuperFragment {

    protected View rootView;
    protected TitleBar2 titleBar;

    public abstract int getContentResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container; the fragment manager adds rootView itself.
        View content = inflater.inflate(getContentResId(), container, false);
        if (isNeedActionBar()) {
            LinearLayout frame = new LinearLayout(inflater.getContext());
            frame.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBar2(inflater.getContext());
            frame.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height 0 with weight 1, so the content fills whatever space the title bar leaves.
            frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            rootView = frame;
            // titleBar stays null when no bar is wanted, and initTitleBar is only called when it
            // exists.
            initTitleBar(titleBar);
        } else {
            rootView = content;
        }
        // These steps run before onCreateView returns, so getView() is still null inside them; use
        // this class's findViewById, which reads rootView.
        initExtras();
        initView();
        initListener();
        initData();
        return rootView;
    }

    public View findViewById(int id) {
        // Null until onCreateView has set rootView.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Whether a TitleBar2 is put above the content.
     */
    public boolean isNeedActionBar() {
        return false;
    }

    /**
     * Sets up the title bar; subclasses add their texts, icons and click listener.
     */
    protected void initTitleBar(TitleBar2 titleBar) {
    }

    public void initExtras() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }
}
