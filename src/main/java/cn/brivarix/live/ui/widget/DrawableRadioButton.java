/*
 * A RadioButton whose button drawable and compound drawables are drawn at sizes set by XML
 * attributes. The constructor reads the attributes, then sizes and installs the button drawable,
 * then resizes the compound drawables. That order is needed because loadAttributes reads the
 * compound sizes into fields that the resizing step uses.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.brivarix.live.R;

public class DrawableRadioButton extends RadioButton {

	private int drawableWidth, drawableHeight;

	private Context context;

	public DrawableRadioButton(Context context) {
		this(context, null);
	}

	public DrawableRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public DrawableRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadAttributes(attrs);
		applyCompoundDrawableBounds();
	}
	
	private int buttonDrawableResId;

	void loadAttributes(AttributeSet attrs) {
		TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.brivarix_DrawableRadioButton);
		// Each size defaults to 25 pixels when its attribute is absent.
		int buttonWidth = a.getDimensionPixelOffset(R.styleable.brivarix_DrawableRadioButton_button_width, 25);
		int buttonHeight = a.getDimensionPixelOffset(R.styleable.brivarix_DrawableRadioButton_button_height, 25);
		
		drawableWidth = a.getDimensionPixelOffset(R.styleable.brivarix_DrawableRadioButton_drawable_width, 25);
		drawableHeight = a.getDimensionPixelOffset(R.styleable.brivarix_DrawableRadioButton_drawable_height, 25);
		
		buttonDrawableResId = a.getResourceId(R.styleable.brivarix_DrawableRadioButton_button_drawable, 0);
		a.recycle();
		
		// A missing button_drawable attribute yields id 0, which installs no button drawable.
		Drawable drawable = buttonDrawableResId == 0 ? null : ContextCompat.getDrawable(context, buttonDrawableResId);
		setDrawableBounds(drawable, buttonWidth, buttonHeight);
		setButtonDrawable(drawable);
	}

	private void setDrawableBounds(Drawable drawable, int width, int height) {
		if (drawable != null) {
			// The bounds start at the origin, so width and height become the drawn size in pixels.
			drawable.setBounds(0, 0, width, height);
		}
	}

	private void applyCompoundDrawableBounds() {
		Drawable[] drawables = getCompoundDrawables();
		// getCompoundDrawables returns the left, top, right and bottom drawables, and each one
		// present gets the same drawable width and height.
		for (int i = 0; i < drawables.length; i++) {
			if (drawables[i] != null) {
				setDrawableBounds(drawables[i], drawableWidth, drawableHeight);
			}
		}
		// setCompoundDrawables keeps the bounds set above.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	public int getDrawableWidth() {
		return drawableWidth;
	}

	public int getDrawableHeight() {
		return drawableHeight;
	}
}
