package cn.brivarix.live.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cn.brivarix.live.main.MainApplication;

/**
 * Resource look-ups through the application context, for code that holds no Context.
 */
public class ResUtils {

    /**
     * Every look-up goes through MainApplication.get(), so these helpers need the application to
     * exist. Resources come from the application context, not from any activity.
     */
    public static Resources getResources() {
        return MainApplication.get().getResources();
    }

    public static String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    public static String[] getStringArrayRes(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColorRes(int resId) {
        return ContextCompat.getColor(MainApplication.get(), resId);
    }

    public static Drawable getDrawableRes(int resId) {
        return ContextCompat.getDrawable(MainApplication.get(), resId);
    }

    public static int getDimenPixRes(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * Id of the drawable with this name, or 0 when there is none.
     */
    public static int getDrawableId(String name) {
        Context context = MainApplication.get();
        // The name is looked up at run time, so a renamed or missing drawable gives 0 instead of a
        // build error.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
