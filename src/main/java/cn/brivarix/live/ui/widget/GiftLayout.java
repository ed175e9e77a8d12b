/*
 * Vertical container for received gifts that hands their display to a GiftDisplayManager, created
 * on attach and destroyed on detach. addGift and clearShowInfo forward to the manager only while
 * it exists, so calls made before attaching or after detaching are ignored.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.manager.GiftDisplayManager;
import cn.brivarix.live.util.Logger;

/**
 * 接收到的礼物展示布局
 */
public class GiftLayout extends LinearLayout {

    private static final String TAG = GiftLayout.class.getSimpleName();
    private Context context;
    private GiftDisplayManager manager;

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i("onAttachedToWindow...");
        if( manager == null) {
            // Created at most once per attachment, with this layout as the container it displays
            // into.
            manager = new GiftDisplayManager(context, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if( manager != null) {
            manager.onDestroy();
            // Set to null so the next attach builds a fresh manager and calls on a detached layout
            // do nothing.
            manager = null;
        }
        Logger.i("onDetachedFromWindow...");
    }

    public void addGift(NimMsgGift giftInfo) {
        if( manager != null) {
            manager.addGift(giftInfo);
        }
    }

    public void clearShowInfo() {
        if( manager != null) {
            manager.clearGiftList();
        }
    }

}
