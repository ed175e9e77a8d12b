/*
 * Draws text with a white outline by keeping a second TextView that is never added to a parent. It
 * is built from the same attributes and its paint strokes the glyphs instead of filling them. This
 * view copies its text, layout params, measure and layout onto that view, then draws it on the
 * same canvas just before its own filled text, so the fill sits on top of the outline.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class HitTextView extends TextView {

	private TextView strokeView = null;

	public HitTextView(Context context) {
		this(context, null);
	}

	public HitTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Built with the same attrs and defStyle, so font, size and padding match the fill text
		// and the outline lines up with the glyphs.
		strokeView = new TextView(context, attrs, defStyle);
		setupStroke();
	}

	private void setupStroke() {
		TextPaint p = strokeView.getPaint();
		// Stroke width is 4 pixels centred on each glyph edge, so the outline reaches about 2 px
		// past the fill.
		p.setStrokeWidth(4);
		p.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(Color.WHITE);
		// Gravity is copied once, at construction; later setGravity calls on this view do not
		// reach the outline copy.
		strokeView.setGravity(getGravity());
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The outline copy takes each new text, also when this view is not measured again. The
		// super constructor sets the first text before the copy exists.
		if (strokeView != null) {
			strokeView.setText(text);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = strokeView.getText();
		// Keeps the outline text in sync before measuring.
		if (text == null || !text.equals(getText())) {
			strokeView.setText(getText());
			postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The copy is measured with the same specs, so both views end up the same size.
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		strokeView.layout(l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: the outline is painted first and the normal text second, so the fill
		// covers the inner half of the stroke.
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}
}
