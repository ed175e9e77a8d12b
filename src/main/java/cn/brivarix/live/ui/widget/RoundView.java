package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that clips its children to a pill shape (corner radius half its height), so a light
 * or glitter image sweeping through it only shows inside the rounded row it overlays.
 */
public class RoundView extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is half the height, so both ends are full semicircles. Example: 40 px high
        // gives 20 px corners.
        float radius = h / 2f;
        bounds.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the clip limited to the children. Anything drawn after
        // dispatchDraw is not clipped.
        int saveCount = canvas.save();
        // The clip is applied in dispatchDraw, so it cuts only the children, not the view's own
        // background.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
