package cn.brivarix.live.callback;

/**
 * Size report of a measured layout: the new and the previous size, and whether the height
 * changed by less than 200 px (a small change, not the soft keyboard).
 */
public interface SizeChangeListener {

    /**
     * w and h are the new size, oldw and oldh the previous one.
     */
    void onReSize(boolean isShown, int w, int h, int oldw, int oldh);
}
