/*
 * ViewPager that reports taps through PageClickListener and lets registered views keep touches.
 * onTouchEvent first runs the pager's own handling. While the pager rests on a page, it returns
 * false for points inside a visible ignored view. Otherwise it records the down position and calls
 * the listener on ACTION_UP unless the finger moved more than 10 px.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LiveViewPager extends ViewPager {

	private List<View> ignoreTouchViews;
	private float downX;
	private float downY;
	private boolean dragging;

	public interface PageClickListener {
		void onClick();
	} 
	
	private PageClickListener pageClickListener;

	public LiveViewPager(Context context) {
		this(context, null);
	}

	public LiveViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addIgnoreTouchView(View view) {
		if (ignoreTouchViews == null) {
			ignoreTouchViews = new ArrayList<>();
		}
		if (!ignoreTouchViews.contains(view)) {
			ignoreTouchViews.add(view);
		}
	}

	/**
	 * Uses each view's bounds in its parent's coordinates, compared with the event's coordinates,
	 * and excludes the edges. The first hit ends the search.
	 */
	private boolean isInIgnoredView(float x, float y) {
		boolean inside = false;
		if (ignoreTouchViews != null && ignoreTouchViews.size() > 0) {
			for (View v : ignoreTouchViews) {
				if (null != v && v.getVisibility() == View.VISIBLE) {
					int l = v.getLeft();
					int r = v.getRight();
					int t = v.getTop();
					int b = v.getBottom();
					inside = x > l && x < r && y > t && y < b;
					if (inside) {
						break;
					}
				}
			}
		}
		return inside;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pager's own handling runs before the ignore check, so paging still sees every event.
		boolean result = super.onTouchEvent(ev);
		int x = this.getScrollX();
		int width = this.getMeasuredWidth();

		// The ignore check only applies when scrollX is an exact multiple of width, that is, when the
		// pager is not between pages.
		if(x == 0 || (width > 0 && x % width == 0)){
			if(isInIgnoredView(ev.getX(), ev.getY())){
				return false;
			}
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			downX = ev.getX();
			downY = ev.getY();
            break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				if (pageClickListener != null) {
					pageClickListener.onClick();
				}
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
            // The threshold is 10 raw pixels on either axis, not scaled by density.
            if (Math.abs(ev.getX() - downX) > 10 || Math.abs(ev.getY() - downY) > 10) {
                dragging = true;
            }
			break;
		}

		return result;
	}

	public void setOnViewPageClickListener(PageClickListener pageClickListener) {
		this.pageClickListener = pageClickListener;
	}
}
