package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.regex.Pattern;

/**
 * Unit conversion, screen size and phone-number check.
 */
public class DensityUtils {

    /** Mainland China mobile numbers: 11 digits, 13x/14x/15x/16x/17x/18x/19x. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 3dp at density
        // 1.5 = 4.5 -> 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so this differs from px2dip
        // whenever font scaling is not 1.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /** Screen width (x) and height (y) in pixels. */
    public static Point getScreenWidthAndHeight(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getSize gives the area available to apps, which can leave out system bars.
            wm.getDefaultDisplay().getSize(point);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }

    public static boolean isMobileNO(String number) {
        // Trimmed before matching, so surrounding spaces are accepted; null or empty gives false.
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number.trim()).matches();
    }
}
