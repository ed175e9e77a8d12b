/*
 * A FrameLayout that reshapes its measured size to match a target width/height ratio.
 * setAspectRatio stores the ratio and requests layout. onMeasure then picks exact width and height
 * specs according to the ShowMode, using the display size captured at construction. Before any of
 * that, a large drop in the offered height is ignored, and the view is measured again at the last
 * accepted height.
 */
package cn.brivarix.live.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    private static final String TAG = "AspectFrameLayout";

    /**
     * Display size in pixels, read once in the constructor. FULL and SCALE use it as a lower bound
     * for width, and SCALE also uses it as the fixed height.
     */
    private Point windowSize;

    /**
     * A negative value means no ratio has been set. onMeasure reshapes only when this is above
     * zero, so a ratio of 0 is accepted but leaves sizing alone.
     */
    private double aspectRatio = -1;
    private ShowMode showMode = ShowMode.SCALE;
    /**
     * Last height accepted by onMeasure. It starts at 0, so the first measure always records its
     * height.
     */
    private int lastHeight;

    public AspectFrameLayout(Context context) {
        super(context);
        windowSize = getWindowSize(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowSize = getWindowSize(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getWindowSize(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    public enum ShowMode {
        SCALE,
        FULL,
        ORIGIN
    }

    public void setShowMode(ShowMode mode) {
        this.showMode = mode;
    }

    /**
     * Sets the desired aspect ratio.  The value is <code>width / height</code>.
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        Log.d(TAG, "Setting aspect ratio to " +
                aspectRatio + " (was " + this.aspectRatio + ")");
        // An equal ratio skips requestLayout, so repeated calls with the same value cause no
        // relayout.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure target=" + aspectRatio +
                " width=[" + MeasureSpec.toString(widthMeasureSpec) +
                "] height=[" + MeasureSpec.toString(heightMeasureSpec) + "]");
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (lastHeight != h) {
            // a drop of more than 200px keeps the previous height
            if (lastHeight - h > 200) {
                // Example: lastHeight 1200 and h 900 differ by 300, so the view is measured at
                // exactly 1200 and lastHeight stays 1200. An h of 1100 differs by only 100 and
                // becomes the new lastHeight. Any rise in height is always accepted.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.EXACTLY));
                return;
            }
            lastHeight = h;
        }
        if (aspectRatio > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Remove the padding so that the ratio is checked against the content size.
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            double initialAspectRatio = (double) initialWidth / (double) initialHeight;
            // delta measures how far the target ratio is from the offered one, and within 1%
            // either way the specs pass through unchanged. Example: a target of 16/9 (1.778) in a
            // 1080x1920 content area gives an offered ratio of 0.5625 and a delta of about 2.16.
            double delta = aspectRatio / initialAspectRatio - 1.0;
            if (Math.abs(delta) < 0.01) {
                Log.d(TAG, "aspect ratio is good (target=" + aspectRatio +
                        ", view=" + initialWidth + "x" + initialHeight + ")");
            } else {
                int newWidth = initialWidth, newHeight = initialHeight;
                if (showMode == ShowMode.ORIGIN) {
                    // A positive delta means the area is narrower than the target, so width is
                    // kept and height shrinks. In the example, 1080 / 1.778 gives 607.
                    if (delta > 0) {
                        // limit height
                        newHeight = (int) ((double) initialWidth / aspectRatio);
                        newWidth = initialWidth;
                    } else {
                        // limit width
                        newWidth = (int) ((double) initialHeight * aspectRatio);
                        newHeight = initialHeight;
                    }

                    Log.d(TAG, "new size=" + newWidth + "x" + newHeight +
                            " + padding " + horizontalPadding + "x" + verticalPadding);
                    // Padding is added back only in ORIGIN. FULL and SCALE use their computed
                    // sizes as they are.
                    newWidth += horizontalPadding;
                    newHeight += verticalPadding;
                } else if (showMode == ShowMode.FULL) {
                    // FULL widens to at least the display width and derives the height from that
                    // width.
                    newWidth = initialWidth < windowSize.x ? windowSize.x : initialWidth;
                    newHeight = (int) (newWidth / aspectRatio);
                } else if (showMode == ShowMode.SCALE) {
                    // SCALE derives width from the offered height, fixes height to the display
                    // height, and keeps width at least the display width. In the example, 1920 *
                    // 1.778 gives 3413.
                    newWidth = (int) (initialHeight * aspectRatio);
                    newHeight = windowSize.y;
                    newWidth = newWidth < windowSize.x ? windowSize.x : newWidth;
                    Log.d(TAG, "new size=" + newWidth + "x" + newHeight);
                }
                // Both dimensions become EXACTLY, so children are laid out against the reshaped
                // size.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
