/*
 * Base for animators that float heart views upward along random curves inside a container.
 * Subclasses implement start and onDestroy. The shared helpers give a random tilt and build a
 * two-segment cubic Bézier path whose rise grows with the heart count and an index, using sizes
 * held in a HeartConfig read from layout attributes. HeartConfig can also shrink the heart size by
 * a random scale and later put it back.
 */
package cn.brivarix.live.ui.widget;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HeartAnimator {
    private static Random random          = new Random();
    /**
     * Each entry is picked with equal chance, so a heart keeps full size half the time, is scaled
     * to 0.8 a third of the time and to 0.6 a sixth of the time.
     */
    public static final float[]     SCALES = {0.6f, 0.8f, 0.8f, 1f, 1f, 1f};

    protected final HeartConfig config;

    public HeartAnimator(HeartConfig heartConfig) {
        this.config = heartConfig;
    }

    public abstract void start(View targetView, ViewGroup container);

    public abstract void onDestroy();


    public float randomRotation() {

        // nextFloat lies in [0, 1), so the angle lies in [-14.3, 14.3).
        return random.nextFloat() * 28.6f - 14.3f;
    }


    public Path createPath(AtomicInteger heartCount, View targetView, int index) {
        // xRand and animLengthRand must be positive, because Random.nextInt throws on zero or
        // less.
        int xDi1 = random.nextInt(config.xRand);
        int xDi2 = random.nextInt(config.xRand);

        int initX = config.initX;
        // Y grows downward, so the path starts config.initY above the target view's bottom, and
        // higher points have smaller Y.
        int initY = targetView.getHeight() - config.initY;
        // For example, 2 hearts, index 1, config.animLength 100 and a random 30 give 15*2 + 100 +
        // 30 = 160 pixels of rise.
        int animLength = 15 * (heartCount.intValue()) + index * config.animLength + random.nextInt(config.animLengthRand);

        // This is integer division, so bezierFactor must not be zero; 160 / 6 gives 26, the
        // vertical offset of each control point from its segment end.
        int bezierDi = animLength / config.bezierFactor;

        int xPoint1 = config.xPointFactor + xDi1;
        int xPoint2 = config.xPointFactor + xDi2;
        // yPoint2 is halfway up the rise and yPoint1 is the top; the first segment ends at xPoint1
        // at half height and the second at xPoint2 at the top.
        int yPoint1 = initY - animLength;
        int yPoint2 = initY - animLength / 2;
        Path path = new Path();

        path.moveTo(initX, initY);
        //贝塞尔曲线中间过程的点的设置
        path.cubicTo(initX, (initY - bezierDi),
                xPoint1, yPoint2 + bezierDi
                , xPoint1, yPoint2);

        //贝塞尔曲线结束点的设置
        path.moveTo(xPoint1, yPoint2);

        //贝塞尔曲线中间过程的点的设置
        path.cubicTo(xPoint1, (yPoint2 - bezierDi),
                xPoint2, yPoint1 + bezierDi,
                xPoint2, yPoint1);
        return path;
    }

    public static class HeartConfig {
        public int initX;
        public int initY;
        public int xRand;
        public int animLengthRand;
        public int bezierFactor;
        public int xPointFactor;
        public int animLength;
        public int heartWidth;
        public int heartHeight;
        public int animDuration;
        private int savedWidth;
        private int savedHeight;

        /**
         * Each dimension attribute falls back to a resource dimension and is truncated to whole
         * pixels, while bezierFactor and animDuration are read as plain integers.
         */
        static HeartConfig fromTypedArray(TypedArray typedArray) {
            HeartConfig config = new HeartConfig();
            Resources resources = typedArray.getResources();
            config.initX = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_initX, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_anim_init_x));
            config.initY = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_initY, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_anim_init_y));
            config.xRand = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_xRand, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_anim_bezier_x_rand));
            config.animLength = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_animLength, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_anim_length));
            config.animLengthRand = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_animLengthRand, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_anim_length_rand));
            config.bezierFactor = typedArray.getInteger(R.styleable.brivarix_HeartLayout_bezierFactor, resources.getInteger(R.integer.brivarix_heart_anim_bezier_factor));
            config.xPointFactor = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_xPointFactor, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_anim_x_point_factor));
            config.heartWidth = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_heart_width, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_size_width));
            config.heartHeight = (int) typedArray.getDimension(R.styleable.brivarix_HeartLayout_heart_height, resources.getDimensionPixelOffset(R.dimen.brivarix_heart_size_height));
            config.animDuration = typedArray.getInteger(R.styleable.brivarix_HeartLayout_anim_duration, resources.getInteger(R.integer.brivarix_anim_duration));
            return config;
        }

        /**
         * Saves the current size before scaling, so each call should be followed by restore before
         * the next one; a second call would save the already scaled size. Calling restore before
         * any call sets both sizes to zero.
         */
        public void random() {
            savedWidth = heartWidth;
            savedHeight = heartHeight;

            float scale = SCALES[random.nextInt(SCALES.length)];
            heartWidth = (int) (heartWidth * scale);
            heartHeight = (int) (scale * heartHeight);
        }


        public void restore() {
            heartWidth = savedWidth;
            heartHeight = savedHeight;
        }
    }
}
