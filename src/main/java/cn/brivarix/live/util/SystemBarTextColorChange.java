/*
 * Switches status-bar icons between dark and light on two device makers, chosen by
 * Build.MANUFACTURER, whose systems expose their own flags. Other devices are left unchanged. Both
 * helpers reach the flags by reflection and return false when the field or method is absent, but
 * changeBarTextColor ignores that result.
 */
package cn.brivarix.live.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemBarTextColorChange {
    public static void changeBarTextColor(Context context, boolean dark) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("Meizu")) {
            // The context is cast to Activity, so on these two makers it must be an Activity.
            setMeizuStatusBarDarkIcon((Activity) context,dark);
        } else if (manufacturer.equals("Xiaomi")) {
            setMiuiStatusBarDarkMode((Activity) context, dark);
        }
    }






    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = true;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            // Reads the dark-mode bit from a vendor LayoutParams class, then passes it as the mask
            // to setExtraFlags, so only that bit is set or cleared.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow() ,darkmode ? darkModeFlag : 0, darkModeFlag);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }



    private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // OR sets only the dark bit and AND with its complement clears only that bit,
                // leaving the other vendor flags intact.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params only take effect once they are handed back through
                // setAttributes.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }



}
