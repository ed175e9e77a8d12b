/*
 * Grid view that grows to the height of all its rows instead of scrolling.
 */
package com.qualelio.vrpdlplayer.modules.news.DragGridView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OtherGridView extends GridView {
	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
   @Override
public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// MAX_VALUE>>2 fits within a MeasureSpec's size bits, and AT_MOST lets the content set the
	// height.
	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
			Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
 }
}
