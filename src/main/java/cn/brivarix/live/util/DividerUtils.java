package cn.brivarix.live.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import cn.brivarix.live.R;
import cn.brivarix.live.main.MainApplication;

/**
 * Plain rectangles with an intrinsic size, used as list dividers and as spacers in text spans.
 * Without a colour they are transparent.
 */
public class DividerUtils {

    public static Drawable getDrawable(int width, int height) {
        return getDrawable(width, height, Color.TRANSPARENT);
    }

    public static Drawable getDrawable(int width, int height, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The intrinsic size set here is what the item decorations read for offsets and strip
        // sizes.
        drawable.setSize(width, height);
        return drawable;
    }

    public static Drawable getDrawableByDimen(int widthDimen, int heightDimen) {
        return getDrawableByDimen(widthDimen, heightDimen, Color.TRANSPARENT);
    }

    public static Drawable getDrawableByDimen(int widthDimen, int heightDimen, int color) {
        // Both sizes are converted to pixels through DensityUtil.getSize before the drawable is
        // built.
        return getDrawable(DensityUtil.getSize(widthDimen), DensityUtil.getSize(heightDimen), color);
    }

    /** One pixel high line in the list divider colour. */
    public static Drawable getHorizontalLine() {
        // Width 0 suits a vertical DividerItemDecoration, which reads only the height and
        // stretches the line across the row.
        return getDrawable(0, 1, ContextCompat.getColor(MainApplication.get(), R.color.brivarix_color_efefef));
    }
}
