/*
 * Supplies tinted icon views for the floating heart effect and reuses them through a small pool.
 * obtain pops a view off a singly linked stack kept in DrawCache, and recycleUnchecked pushes it
 * back; the head is in DrawCache.widget, the count in DrawCache.width, and both are guarded by
 * DrawCache.lock. The deprecated colour path tints one shared source bitmap cached in
 * DrawCache.bitmap. It draws through the Canvas and Paint that DrawCache also holds.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.manager.DrawCache;
import cn.brivarix.live.manager.ImageLoadCallback;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.img.BitmapUtil;

public class EffectImageView extends ImageView {

    private static final String TAG = EffectImageView.class.getSimpleName();

    private int effectIconRes = R.drawable.brivarix_icon_effect; //加心效果默认

    /**
     * Link to the next idle view while this one sits in the pool. obtain sets it back to null when
     * it hands the view out.
     */
    EffectImageView nextPooled;

    private int instanceId = DrawCache.height++;

    public static EffectImageView obtain(Context context) {
        // The pool head is popped under the shared lock, so obtain and recycleUnchecked on
        // different threads cannot both take or link the same view.
        synchronized (DrawCache.lock) {
            if (DrawCache.widget != null) {
                EffectImageView widget = DrawCache.widget;
                DrawCache.widget = widget.nextPooled;
                widget.nextPooled = null;
                --DrawCache.width;
                return widget;
            }
        }

        // The pool is empty, so a fresh view is allocated outside the lock.
        EffectImageView widget = new EffectImageView(context);
        return widget;

    }

    public void setIcon(int resourceId) {
        // -1 is the sentinel for no icon, and the current image is left as it is.
        if (resourceId != -1) {
            setImageResource(resourceId);
        }
    }

    private EffectImageView(Context context) {
        super(context);
    }

    @Deprecated
    public void setColor(int color) {
        Bitmap originBitmap = createHeart(color);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), originBitmap);
        this.setImageDrawable(drawable);

    }

    @Deprecated
    public Bitmap createHeart(int color) {
        // This runs on first use only. It decodes the bundled icon so this call has a bitmap at
        // once. If the server config lists a heart image, that image loads in the background, and
        // on success a mutable copy replaces the cache for later calls.
        if (DrawCache.bitmap == null) {
            DrawCache.bitmap = BitmapFactory.decodeResource(getResources(), effectIconRes);
            ConfigFromServer config = ConfigFromServer.get();
            if (config.room != null) {
                if (config.room.getHeart() != null) {
                    if (config.room.getHeart().getImg() != null && config.room.getHeart().getImg().size() > 0) {
                        ImageLoader.get().loadImage(config.room.getHeart().getImg().get(0), new ImageLoadCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                DrawCache.bitmap = bitmap.copy(bitmap.getConfig(), true);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                }
            }
        }
        final Bitmap originBitmap = DrawCache.bitmap;

        int width = originBitmap.getWidth(), height = originBitmap.getHeight();

        // Returns null when the blank bitmap cannot be allocated.
        Bitmap emptyBitmap = BitmapUtil.createBitmapSafely(width, height);
        if (emptyBitmap == null) {
            return null;
        }
        Canvas heartCanvas = DrawCache.canvas;
        heartCanvas.setBitmap(emptyBitmap);
        Paint paint = DrawCache.paint;
        // SRC_ATOP paints the colour only where the source has pixels and keeps their alpha, so
        // the icon's shape is filled with the given colour.
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(colorFilter);
        heartCanvas.drawBitmap(originBitmap, 0, 0, paint);
        // The Paint and Canvas are shared through DrawCache, so the filter is cleared and the
        // target detached before returning. This leaves them unbound for the next caller.
        paint.setColorFilter(null);
        heartCanvas.setBitmap(null);
        return emptyBitmap;
    }

    public void recycleUnchecked() {
        synchronized (DrawCache.lock) {
            // At most 20 idle views are kept. Beyond that the view is not linked and is left to
            // garbage collection.
            if (DrawCache.width < 20) {
                nextPooled = DrawCache.widget;
                DrawCache.widget = this;
                ++DrawCache.width;
            }
        }
    }
}
