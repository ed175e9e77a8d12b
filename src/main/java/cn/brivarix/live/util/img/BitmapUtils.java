package cn.brivarix.live.util.img;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The names some screens use for BitmapUtil's scaling and blur.
 */
public class BitmapUtils {

    /**
     * A null bitmap or scale <= 0 returns the bitmap unchanged.
     */
    public static Bitmap bitmapSetSize(Bitmap bitmap, float scale) {
        return BitmapUtil.scale(bitmap, scale);
    }

    /**
     * Returns a blurred copy; the bitmap passed in is not changed.
     */
    public static Bitmap fastBlur(Context context, Bitmap bitmap, int radius) {
        return BitmapUtil.fastBlur(bitmap, radius);
    }
}
