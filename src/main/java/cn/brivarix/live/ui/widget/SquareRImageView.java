/*
 * Image view that is always measured as a square whose side equals the width it is offered.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareRImageView extends ImageView {

	public SquareRImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SquareRImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SquareRImageView(Context context) {
		super(context);
		init();
	}

	public void init() {}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a minimum of 0 returns the spec size for EXACTLY and AT_MOST and 0
		// for UNSPECIFIED. This pass only resolves the available width.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// The height spec is built from the width as well. For example, a 300px-wide slot yields
		// 300x300 whatever height the parent allows.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
