/*
 * A LinearLayout of CheckBoxes that keeps at most one of them checked. Each child's click listener
 * unchecks every other child, and setCheckedIndex checks one index and clears the rest. Every
 * child must be a CheckBox, or the casts throw.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class CheckBoxGroup extends LinearLayout{

	public CheckBoxGroup(Context context) {
		this(context, null);
	}

	public CheckBoxGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckBoxGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0, count = getChildCount(); i < count; i++) {
			CheckBox child = (CheckBox) getChildAt(i);
			child.setOnClickListener(new CheckedClickListener(i));
		}
	}

	/**
	 * An index outside the range of children unchecks all of them.
	 */
	public void setCheckedIndex(int index) {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			CheckBox child = (CheckBox) getChildAt(i);
			child.setChecked(index == i);
		}
	}
	
	public int getCheckedIndex() {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View item = getChildAt(i);
			if(item instanceof CheckBox) {
				CheckBox checkbox = (CheckBox) item; 
				if(checkbox.isChecked()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 选择点击事件
	 */
	private class CheckedClickListener implements OnClickListener {

		private int index;

		public CheckedClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The clicked box keeps whatever state its click gave it, so clicking a checked box
			// leaves none checked and getCheckedIndex then returns -1.
			for (int i = 0, count = getChildCount(); i < count; i++) {
				CheckBox child = (CheckBox) getChildAt(i);
				if (index != i) {
					child.setChecked(false);
				}
			}
		}
	}

}
