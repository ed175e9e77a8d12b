package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.brivarix.live.util.DensityUtil;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to MAX (1000).
 */
public class RingProgressBar extends View {

    public static final int MAX = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        paint.setColor(Color.WHITE);
    }

    /**
     * Clamped to 0..MAX.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getCurentPragress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke is not clipped at the view's
        // edges.
        float half = paint.getStrokeWidth() / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // -90 degrees starts the arc at the top. The sweep is computed in float. Example: progress
        // 250 gives 360 × 250 / 1000 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
