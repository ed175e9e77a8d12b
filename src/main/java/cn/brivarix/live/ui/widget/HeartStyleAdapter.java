/*
 * Floating-heart animator. start attaches a view to the container and sends it along a path built
 * by the base class while rotating, scaling and fading it. When the animation ends, the view is
 * removed on the main thread. runningCount counts hearts in flight and is passed to createPath;
 * config is randomised before each heart and restored after it. onDestroy drops removals that are
 * still pending.
 */
package cn.brivarix.live.ui.widget;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.nineoldandroids.view.ViewHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class HeartStyleAdapter extends HeartAnimator {
    /**
     * Incremented in onAnimationStart, decremented in onAnimationEnd, and passed to createPath
     * each time a heart starts.
     */
    private final  AtomicInteger runningCount = new AtomicInteger(0);
    /**
     * Bound to the main looper, so view removal always runs on the UI thread.
     */
    private Handler handler;
    public HeartStyleAdapter(HeartAnimator.HeartConfig originConfig) {
        super(originConfig);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Moves the target along the path through the transformation matrix, while setting rotation
     * and scale directly on the view.
     */
    static class PathAnimation extends Animation{
        private PathMeasure mPathMeasure;
        private float mPathLength;
        private View target;
        private float rotation;
        public PathAnimation(Path path, float rotation, View v) {
            mPathMeasure = new PathMeasure(path, false);
            mPathLength = mPathMeasure.getLength();
            this.target = v;
            this.rotation = rotation;
        }

        /**
         * Positions the view by distance along the path, rotates it linearly up to rotation, and
         * fades it with alpha 1 - t², which is 0.75 at the halfway point.
         */
        protected void applyTransformation(float interpolatedTime,Transformation t) {
            float distance = interpolatedTime * mPathLength;
            Matrix matrix = t.getMatrix();
            mPathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            ViewHelper.setRotation(target, rotation * interpolatedTime);
            float scale = 1;
            // The time breakpoints 0.06666667 and 0.1 equal 200/3000 and 300/3000. Scale grows
            // from 0.2 to 1.1, settles back to 1, then stays there; at t = 0.0333 it is 0.2 + 0.5
            // × 0.9 = 0.65.
            float offset = 3000.0f * interpolatedTime;
            if (offset < 200) {
                scale = interpolate(interpolatedTime, 0,  0.06666667f, 0.2f, 1.1f);
            } else if (offset < 300) {
                scale = interpolate(interpolatedTime, 0.06666667f,  0.1f, 1.1f, 1);
            } else {
                scale = 1.0f;
            }
            ViewHelper.setScaleX(target, scale);
            ViewHelper.setScaleY(target, scale);
            t.setAlpha(1 - interpolatedTime * interpolatedTime);

        }
    }

    /**
     * Linear map of mInterpolation from the range startTime to endTime onto startY to endY; for
     * example, 0.05 in 0 to 0.1 mapped onto 1.1 to 1 gives 1.05. startTime must differ from
     * endTime.
     */
    private  static float interpolate(double mInterpolation, double startTime, double endTime, double startY, double endY) {
        double div = endTime - startTime;
        return (float) (((mInterpolation - startTime) / div) * (endY - startY) + startY);
    }

    @Override
    public void start(final View view, final ViewGroup container) {
        config.random();
        // A view still attached elsewhere is detached first, because addView rejects a child that
        // already has a parent.
        ViewParent parent = view.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        container.addView(view, new ViewGroup.LayoutParams(config.heartWidth,config.heartHeight));
        // Horizontal start that centres the heart in the container. It relies on the container's
        // measured width, which is 0 before layout.
        config.initX = container.getMeasuredWidth() / 2 - config.heartWidth /2;
        PathAnimation pathAnimation = new PathAnimation(createPath(runningCount, container, 2), randomRotation(), view);
        pathAnimation.setDuration(config.animDuration);
        pathAnimation.setInterpolator(new LinearInterpolator());
        pathAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the callback, and recycling applies
                // only to EffectImageView instances.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        if(view instanceof EffectImageView) {
                            ((EffectImageView)view).recycleUnchecked();
                        }
                    }
                });

                runningCount.decrementAndGet();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                runningCount.incrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(pathAnimation);
        // Restores the config randomised at the top of start, after the size and path have been
        // taken from it.
        config.restore();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Clears posted removals so none of them run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
