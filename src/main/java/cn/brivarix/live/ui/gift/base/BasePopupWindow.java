package cn.brivarix.live.ui.gift.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup panel built from a layout. Listeners added with addOnShowStatusChangeListener hear when
 * the panel is shown and when it is dismissed.
 */
public class BasePopupWindow extends PopupWindow {

    protected Context context;
    private final List<OnShowStatusChangeListener> showListeners = new ArrayList<>();

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        // Dismissal is reported through PopupWindow's own dismiss listener. A later
        // setOnDismissListener call replaces it, and the show-status listeners then no longer hear
        // of dismissal.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyShowChange(false);
            }
        });
    }

    public void setContentLayout(int layoutResId) {
        setContentView(LayoutInflater.from(context).inflate(layoutResId, null));
    }

    /**
     * Looks up a view of the content; null when there is no content or no such view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View content = getContentView();
        return content != null ? (T) content.findViewById(id) : null;
    }

    /**
     * A tap outside or the back key closes the panel.
     */
    public void setOutSideDismiss() {
        // A background lets outside taps and the back key close a PopupWindow on older platform
        // versions. Colour 0 keeps that background fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Focus is what lets the back key reach the popup.
        setFocusable(true);
    }

    public void addOnShowStatusChangeListener(OnShowStatusChangeListener listener) {
        // Null and repeated listeners are ignored, so each listener is called once per change.
        if (listener != null && !showListeners.contains(listener)) {
            showListeners.add(listener);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Listeners run after the window is on screen, so isShowing() already returns true inside
        // the callback.
        notifyShowChange(true);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        notifyShowChange(true);
    }

    private void notifyShowChange(boolean showing) {
        // Iterating over a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnShowStatusChangeListener listener : new ArrayList<>(showListeners)) {
            listener.onShowChange(this, showing);
        }
    }

    public interface OnShowStatusChangeListener {
        void onShowChange(PopupWindow popupWindow, boolean isShowing);
    }
}
