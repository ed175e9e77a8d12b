/*
 * Turns the standard SeekBar vertical. Measurement and size callbacks hand the parent swapped
 * width and height, so it lays out a horizontal bar as long as the view is tall. onDraw then
 * rotates the canvas to stand that bar upright.
 */
package com.qualelio.vrpdlplayer.modules.hot;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VSeekBar extends SeekBar {
    public VSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VSeekBar(Context context) {
        super(context);
    }

    public VSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


 //先对画布进行逆时针旋转，然后对坐标系进行变换
 @Override
 protected synchronized void onDraw(Canvas canvas) {
 // Rotating by -90 and then shifting by -height maps local x from 0 to height onto screen y from
 // the bottom up, so the bar starts at the bottom edge.
 canvas.rotate(-90);
 canvas.translate(-getHeight(), 0);
 super.onDraw(canvas);
 }

 /**
 * 宽和高要交换，作为我们自定义的坐标系
 */
@Override
protected void onSizeChanged(int w, int h, int oldw, int oldh) {
 super.onSizeChanged(h, w, oldw, oldh);
}

@Override
protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 // Measures with the specs exchanged, then swaps the result back so the view reports its vertical
 // size.
 super.onMeasure(heightMeasureSpec, widthMeasureSpec);
 setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
}
 @Override
 public synchronized void setProgress(int progress) {
 super.setProgress(progress);
 }

}
