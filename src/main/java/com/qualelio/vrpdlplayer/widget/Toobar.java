/*
 * Inflates its own layout, so the views are usable straight after construction, unlike TitleBar.
 */
package com.qualelio.vrpdlplayer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.DensityUtils;

public class Toobar extends LinearLayout {
	public ImageView leftBarImage;
	public TextView rightBarText;
	public TextView titleText;

	/**
	 * Either listener may be null. A click is then silently ignored, so setting a listener late
	 * only drops the earlier clicks.
	 */
	private OnLeftBarBtnClickListener leftBarListener;
	private OnRightBarBtnClickListener rightBarListener;

	public Toobar(Context context) {
		this(context, null);
	}

	public Toobar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Passing this as the root attaches the inflated children to this LinearLayout. The
		// returned view is therefore this object, and the lookups search its new children.
		View view = View.inflate(context, R.layout.layout_toobar, this);

		leftBarImage = (ImageView) view.findViewById(R.id.leftbarimage);
		rightBarText = (TextView) view.findViewById(R.id.rightbarimage);
		titleText = (TextView) view.findViewById(R.id.bartext);

		leftBarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftBarListener != null) {
					leftBarListener.LeftBarBtnClickListener(v);
				}
			}
		});

		rightBarText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightBarListener != null) {
					rightBarListener.rightBarBtnClickListener(v);
				}
			}
		});
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setTitle(int titleid) {
		titleText.setText(titleid);
	}

	public void setLeftImage(int leftimageid) {
		leftBarImage.setImageResource(leftimageid);
	}

	public void setRightText(String rightText) {
		this.rightBarText.setText(rightText);
	}

	public void setRightText(int rightTextid) {
		this.rightBarText.setText(rightTextid);
	}

	/**
	 * Places the drawable on the start side of the right text and clears the other three compound
	 * drawables. Bounds are set to the drawable's minimum size because setCompoundDrawables draws
	 * only within explicit bounds. The gap is 9 passed through DensityUtils.dip2px.
	 */
	public void setRighTextVImage(Context context, int imageid) {

		Drawable left = context.getResources().getDrawable(imageid);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		rightBarText.setCompoundDrawablePadding(DensityUtils.dip2px(context, 9f));
		rightBarText.setCompoundDrawables(left, null, null, null);
	}

	public void setOnLeftBarBtnClickListener(OnLeftBarBtnClickListener l) {

		this.leftBarListener = l;
	}

	public void setOnRightBarBtnClickListener(OnRightBarBtnClickListener l) {
		this.rightBarListener = l;
	}

	public interface OnLeftBarBtnClickListener {
		void LeftBarBtnClickListener(View v);
	}

	public interface OnRightBarBtnClickListener {
		void rightBarBtnClickListener(View v);
	}

}
