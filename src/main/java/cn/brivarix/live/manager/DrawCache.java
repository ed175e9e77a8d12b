package cn.brivarix.live.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.brivarix.live.ui.widget.EffectImageView;

/**
 * Shared drawing state of the heart effect views: the pool of recycled EffectImageViews (a linked
 * list headed by widget, width entries long, guarded by lock), the counter that numbers new views
 * (height), and the heart bitmap with the canvas and paint used to tint it.
 */
public class DrawCache {

    public static final Object lock = new Object();
    /**
     * Head of the pool of recycled views.
     */
    public static EffectImageView widget;
    /**
     * Number of views in the pool.
     */
    public static int width;
    /**
     * Counter that numbers each new view.
     */
    public static int height;
    public static Bitmap bitmap;
    public static final Canvas canvas = new Canvas();
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Drops the pool and the cached heart bitmap (the next heart decodes it again).
     */
    public static void onDestroy() {
        synchronized (lock) {
            widget = null;
            width = 0;
        }
        bitmap = null;
    }
}
