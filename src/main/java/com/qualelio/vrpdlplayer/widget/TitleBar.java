/*
 * Two title-bar widgets and a selectable setting item wrap views from their own layouts. TitleBar
 * picks up its children after XML inflation and shows one fixed combination of them per display
 * mode. Toobar inflates its own layout when constructed and forwards clicks on its left image and
 * right text to optional listeners. ViewSelect pairs a setting image with an indicator image and
 * keeps a selected flag that only selectButton and unSelectButton update.
 */
package com.qualelio.vrpdlplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

/**
 * The constructors inflate nothing, so the children must be declared inside this view in the
 * enclosing XML; the fields stay null until onFinishInflate runs.
 */
public class TitleBar extends RelativeLayout {
	public static final int MODE_TITLE_AND_RIGHT_ICONS = 1;
	public static final int MODE_TITLE_AND_RIGHT_ICON2 = 2;
	public static final int MODE_TITLE_ONLY = 3;
	public static final int MODE_LEFT_TITLE_RIGHT_TEXT = 4;
	public static final int MODE_LEFT_RIGHT_ICONS = 5;
	public static final int MODE_BACK_BUTTON = 6;

	private View leftButton;
	private TextView leftText;
	private ImageView leftIcon;
	private TextView titleText;

	private View rightButton;
	private TextView rightText;
	private ImageView rightIcon;
	private ImageView right2Icon;

	/**
	 * Static, so every TitleBar writes to the same field, and hide() affects the layout found by
	 * whichever instance finished inflating last.
	 */
	private static RelativeLayout titleBarLayout;

	public TextView getLeftText() {
		return leftText;
	}

	public TextView getRightText() {
		return rightText;
	}

	public ImageView getLeftIcon() {
		return leftIcon;
	}

	public ImageView getRightIcon() {
		return rightIcon;
	}

	public ImageView getRight2Icon() {
		return right2Icon;
	}

	public View getLeftButton() {
		return leftButton;
	}

	public View getRightButton() {
		return rightButton;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		leftButton = findViewById(R.id.left_view);
		leftText = (TextView) findViewById(R.id.txt_left);
		leftIcon = (ImageView) findViewById(R.id.icon_left);
		titleText = (TextView) findViewById(R.id.txt_title);

		rightButton = findViewById(R.id.right_view);
		rightText = (TextView) findViewById(R.id.txt_right);
		rightIcon = (ImageView) findViewById(R.id.icon_right);
		right2Icon = (ImageView) findViewById(R.id.icon_right_2);
	}

	/**
	 * Modes are exclusive because everything is hidden first, then only the listed views are
	 * shown. A value outside 1 to 6 leaves the bar with every child gone.
	 */
	public void display(int mode) {
		hideAll();
		switch (mode) {
		case MODE_TITLE_AND_RIGHT_ICONS:
			titleText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.VISIBLE);
			right2Icon.setVisibility(View.VISIBLE);
			break;

		case MODE_TITLE_AND_RIGHT_ICON2:
			titleText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			right2Icon.setVisibility(View.VISIBLE);
			break;

		case MODE_TITLE_ONLY:
			titleText.setVisibility(View.VISIBLE);
			break;

		case MODE_LEFT_TITLE_RIGHT_TEXT:
			leftButton.setVisibility(View.VISIBLE);
			leftIcon.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.VISIBLE);
			break;

		// Shows leftIcon and leftText with whatever content they already hold. After
		// MODE_BACK_BUTTON, this is the back icon and its label.
		case MODE_LEFT_RIGHT_ICONS:
			leftButton.setVisibility(View.VISIBLE);
			leftIcon.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			right2Icon.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.VISIBLE);
			break;

		case MODE_BACK_BUTTON:
			leftButton.setVisibility(View.VISIBLE);
			leftIcon.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			// The icon and text set here are never reset by hideAll() or by any other mode, so
			// they carry over into later display() calls.
			leftIcon.setImageResource(R.drawable.ic_banner_back);
			leftText.setText("返回");
			break;
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE so the hidden children take no layout space.
	 */
	void hideAll() {
		leftButton.setVisibility(View.GONE);
		leftIcon.setVisibility(View.GONE);
		leftText.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);
		right2Icon.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
	}

	/**
	 * Needs some TitleBar to have finished inflating; until then titleBarLayout is null.
	 */
	public static void hide() {
		titleBarLayout.setVisibility(View.GONE);
	}
}
