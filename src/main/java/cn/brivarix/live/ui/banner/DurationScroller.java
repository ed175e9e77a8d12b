/*
 * Scroller that ignores the duration its callers pass and uses its own settable duration instead,
 * or no duration at all when the zero flag is on, so a host view's page scroll speed can be
 * slowed, sped up or made instant.
 */
package cn.brivarix.live.ui.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int scrollDuration = 800;// 滑动时长,值越大滑动越慢
    /**
     * When true, both startScroll overloads finish at once, whatever scrollDuration holds.
     */
    private boolean zero;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public DurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * The duration argument is dropped: a call asking for 250 still runs 800 by default, or 0 with
     * zero set.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, zero ? 0 : scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, zero ? 0 : scrollDuration);
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public boolean isZero() {
        return zero;
    }

    public void setZero(boolean zero) {
        this.zero = zero;
    }
}
