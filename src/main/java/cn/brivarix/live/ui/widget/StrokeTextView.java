/*
 * Draws outlined text by pairing this view with a second TextView that is built from the same
 * attributes and whose paint strokes the glyphs in the outline color. The outline view is never
 * added to the hierarchy. This view copies its own text to it in onMeasure and passes on size,
 * gravity and layout params through the setters. It also measures and lays the outline view out
 * alongside itself, and draws it first so the filled text lands on top.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;

public class StrokeTextView extends TextView {

    private TextView strokeView;
    private int strokeWidth;
    private int strokeColor;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        strokeView = null;
        // Built from the same attributes and style, so the outline copy starts with the same text
        // size, font and padding as this view.
        strokeView = new TextView(context, attrs, defStyleAttr);
        setupStrokePaint();
    }

    void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // The default color 0 has zero alpha, so no outline shows unless the attribute or
        // setBorderTextColor supplies a color. The width defaults to 2px.
        strokeColor = array.getColor(R.styleable.StrokeTextView_textStrokeColor, 0x00000);
        strokeWidth = array.getDimensionPixelSize(R.styleable.StrokeTextView_textStrokeWidth, 2);
        array.recycle();
    }

    public void setStrokeTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setStrokeGravity(int gravity) {
        setGravity(gravity);
        strokeView.setGravity(gravity);
    }

    public void setBorderTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for an unrecognized format. A null
            // or empty string leaves the current outline color unchanged.
            strokeColor = Color.parseColor(color);
            strokeView.setTextColor(strokeColor);
        }
    }

    private void setupStrokePaint() {
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        // STROKE style makes the paint trace only the glyph outlines at strokeWidth, centered on
        // the glyph edges, so half the width shows outside the fill.
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence textStr = strokeView.getText();
        // setText on this view is not overridden, so the text is synced here on every measure
        // pass. It is copied only when it differs by CharSequence.equals.
        if (textStr == null || !textStr.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both views receive the same specs, so they resolve to the same size and wrap text at the
        // same points.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the outline view the same frame so its text lines up exactly with this view's text
        // when drawn onto the same canvas.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the outline is drawn first and the fill second, so the fill covers the
        // inner half of the stroke.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
