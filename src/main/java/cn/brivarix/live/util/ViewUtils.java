package cn.brivarix.live.util;

import android.view.View;

/**
 * View visibility helper.
 */
public class ViewUtils {

    /**
     * A null view is ignored. Hiding uses GONE, so the view also gives up its layout space.
     */
    public static void showOrGoneView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
