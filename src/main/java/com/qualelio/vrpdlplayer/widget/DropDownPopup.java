package com.qualelio.vrpdlplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup menu that drops down under an anchor. It closes on an outside touch; with the dark
 * background enabled, the activity's window is dimmed to the given alpha while the popup shows
 * and restored when it closes.
 */
public class DropDownPopup extends PopupWindow {
    private Context context;
    private boolean backgroundDark;
    private float bgDarkAlpha = 1.0f;

    private DropDownPopup(Context context, View contentView, int width, int height) {
        // Focusable, so the popup takes key events and back closes it.
        super(contentView, width, height, true);
        this.context = context;
        // Older platforms dismiss on an outside touch only when a background is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // This listener restores the window; a later setOnDismissListener call replaces it, and
        // the activity then stays dimmed after closing.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, with or without the dark background.
                setWindowAlpha(1.0f);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (backgroundDark) {
            // Only this method dims; showAtLocation does not pass here, so it shows without
            // dimming.
            setWindowAlpha(bgDarkAlpha);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void setWindowAlpha(float alpha) {
        // Only an Activity has a window to dim; with any other context nothing changes.
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Below 1 the whole activity window fades, e.g. 0.5 at half opacity.
        params.alpha = alpha;
        if (alpha < 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed alpha takes effect only when the attributes are set back on the window.
        window.setAttributes(params);
    }

    public static class PopupBuilder {
        private Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean backgroundDark;
        /**
         * 1.0 means no dimming even when the dark background is enabled.
         */
        private float bgDarkAlpha = 1.0f;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupBuilder enableBackgroundDark(boolean backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public PopupBuilder setBgDarkAlpha(float bgDarkAlpha) {
            this.bgDarkAlpha = bgDarkAlpha;
            return this;
        }

        public DropDownPopup create() {
            // The content view and size are fixed here; view must be set before create.
            DropDownPopup popup = new DropDownPopup(context, view, width, height);
            popup.backgroundDark = backgroundDark;
            popup.bgDarkAlpha = bgDarkAlpha;
            return popup;
        }
    }
}
