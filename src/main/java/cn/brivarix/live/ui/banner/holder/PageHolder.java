package cn.brivarix.live.ui.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills the view of one banner page: createView once per page view, then UpdateUI with the
 * page's position and data.
 */
public interface PageHolder<T> {
    View createView(Context context);

    /**
     * position is the data index; called right after createView.
     */
    void UpdateUI(Context context, int position, T data);
}
