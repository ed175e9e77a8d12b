/*
 * Draws a moving dashed rounded-rectangle border around a text view. On the first size change with
 * a nonzero measured width, initBorder builds the inset path, measures its length and sets up a
 * stroke paint whose dash pattern splits that length into pointNum dash-and-gap pairs. Each onDraw
 * shifts the dash phase by a third of one dash period, strokes the path and schedules another
 * redraw 100 ms later. The dashes therefore appear to travel around the border as long as the view
 * keeps drawing.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.brivarix.live.R;
import cn.brivarix.live.util.DensityUtil;

public class FlowBorderView extends DrawableTextView {

    private Paint paint;
    private Path path;
    private RectF bounds;
    private int viewWidth = 0;
    /**
     * These defaults stay in use until updateDashIntervals overwrites them; onDraw wraps this same
     * array in a new effect each frame, so later changes appear on the next frame.
     */
    private float[] dashIntervals = new float[]{50, 50}; // 虚线的间隔
    /**
     * Length of one dash plus one gap; it stays 0 until updateDashIntervals succeeds, and while it
     * is 0 onDraw never moves the offset.
     */
    private float dashLength; // 虚线的长度
    private float dashOffset; // 虚线当前的偏移量
    private int strokeWidth = 4; //边框宽度
    private int pointNum = 15; //点数目
    private float pathLength;  //边框长度
    private int strokeColor = Color.BLUE; //边框颜色
    /**
     * Pulls the path inside the view bounds; the stroke is centered on the path, so half of its
     * width reaches outward.
     */
    private int borderInset = 3; // 边框向内缩进的距离
    private int cornerRadius = DensityUtil.getSize(R.dimen.brivarix_px_3_w750);

    public FlowBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initBorder();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private void initBorder() {
        // viewWidth acts as a built-once flag: a zero measured width leaves it at 0 so a later
        // size change tries again, while any nonzero width stops later size changes from
        // rebuilding the border.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            if (viewWidth > 0) {
                path = new Path();
                int left = borderInset;
                int right = viewWidth - borderInset;
                int top = borderInset;
                int bottom = viewHeight - borderInset;

                bounds = new RectF();
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;

                path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
                // Measured as a closed contour, so the length is the full perimeter including the
                // rounded corners.
                PathMeasure pm = new PathMeasure(path, true);
                pathLength = pm.getLength();
                paint = new Paint();
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(strokeWidth);

                // Must come after the length is measured, because updateDashIntervals returns
                // early while pathLength is 0.
                updateDashIntervals();

                PathEffect effect = new DashPathEffect(dashIntervals, 0);
                paint.setPathEffect(effect);
            }
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn until initBorder has built both the path and the paint.
        if (paint != null && path != null) {
            // The offset grows by a third of a period each frame and returns to 0 once it passes
            // the period, so the pattern cycles every three or four frames.
            dashOffset += dashLength / 3;
            if (dashOffset > dashLength) {
                dashOffset = 0;
            }
            PathEffect effect = new DashPathEffect(dashIntervals, -dashOffset);
            paint.setPathEffect(effect);
            canvas.drawPath(path, paint);
            // Keeps the animation loop running at about ten frames per second while the view is
            // drawn.
            postInvalidateDelayed(100L);
        }
    }

    /**
     * 设置边框上点的数目
     */
    public void setPointNum(int pointNum) {
        // Counts of zero or below keep the current value, which also keeps the division in
        // updateDashIntervals away from zero.
        if (pointNum > 0) {
            this.pointNum = pointNum;
        }
        // Before the border is built this only stores the count, and initBorder applies it later.
        updateDashIntervals();
    }

    /**
     * 设置边框的颜色
     */
    public void setStrokeColor(int color) {
        // -1 means keep the current color; if the paint does not exist yet, the stored color is
        // applied when initBorder creates it.
        if (color != -1) {
            strokeColor = color;
        }

        if( paint != null) {
            paint.setColor(strokeColor);
        }
    }



    /**
     * Splits the border length evenly into pointNum dash-and-gap pairs, each half the space.
     * Example: length 600 with 15 points gives 20 px dashes and 20 px gaps.
     */
    private void updateDashIntervals() {
        // 计算虚线的间隔
        if (pathLength <= 0) {
            return;
        }
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // Skips the update until the view has been measured in both directions.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        float space = pathLength / pointNum / 2;
        dashIntervals[0] = space;
        dashIntervals[1] = space;
        dashLength = dashIntervals[0] + dashIntervals[1];
    }

}
