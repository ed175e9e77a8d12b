package com.qualelio.vrpdlplayer.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar. Lollipop and later set the window's status bar colour; KitKat makes the
 * bar translucent and lays a view of the colour under it.
 */
public class StatusBarUtils {

    /**
     * A fixed id marks the inserted bar, so repeated calls recolour it instead of adding another.
     */
    private static final int FAKE_STATUS_BAR_ID = 0x7f7f0001;

    public static void compat(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar would ignore setStatusBarColor, so the flag is cleared
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Without this flag the window does not draw the status bar background in the given
            // colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View bar = decor.findViewById(FAKE_STATUS_BAR_ID);
            if (bar == null) {
                bar = new View(activity);
                bar.setId(FAKE_STATUS_BAR_ID);
                // Added as the last decor child, so it draws over the top of the content.
                decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(activity)));
            }
            bar.setBackgroundColor(statusColor);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform dimension is missing, giving a bar of zero height.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
