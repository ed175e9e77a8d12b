/*
 * Converts between dp, sp and pixels, and reads screen size and status-bar height from the
 * application context's display metrics. The context is captured once, when the class loads. The
 * application instance must therefore exist before any method here is first used.
 */
package cn.brivarix.live.util;

import android.content.Context;
import android.text.TextUtils;

import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;

/**
 * 功能简介 设计图像素单位到机器实际的单位转换。
 * <p/>
 */
public class DensityUtil {
    private static Context sContext = MainApplication.get();

    /**
     * 根据设备的缩放比例 将dip单位转换成px（像素） 。
     *
     * @param dpValue dip单位数值
     * @return 实际像素数
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = sContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        int result = (int) (dpValue * scale + 0.5f);
        return result;
    }

    /**
     * 根据设备的缩放比例 将px(像素）单位 转换成 dip单位。
     *
     * @param pxValue px单位数值
     * @return dip数值
     */
    public static int px2dip(float pxValue) {
        final float scale = sContext.getResources().getDisplayMetrics().density;
        // 100 px at density 3 gives 33.33 + 0.5, which truncates to 33 dp.
        int result = (int) (pxValue / scale + 0.5f);
        return result;
    }

    /**
     * 根据设备的缩放比例 将px(像素）单位 转换成 sp单位。
     *
     * @param pxValue px单位数值
     * @return sp数值
     */
    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp conversions follow that
        // setting while dp conversions do not.
        final float fontScale = sContext.getResources().getDisplayMetrics().scaledDensity;
        int result = (int) (pxValue / fontScale + 0.5f);
        return result;
    }

    /**
     * 根据设备的缩放比例 将sp单位转换成px（像素） 。
     *
     * @param spValue sp 单位数值
     * @return 实际像素数
     */
    public static int sp2px(float spValue) {
        final float fontScale = sContext.getResources().getDisplayMetrics().scaledDensity;
        int result = (int) (spValue * fontScale + 0.5f);
        return result;
    }

    /**
     * 根据设备的缩放比例 获取设备宽度。
     *
     * @return 实际像素宽
     */
    public static int width() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 根据设备的缩放比例 获取设备高度。
     *
     * @return 实际像素高
     */
    public static int height() {
        return sContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取给定资源的尺寸
     *
     * @param nResId 给定的资源ID
     * @return 尺寸的像素值
     */
    public static int getSize(int nResId) {
        return sContext.getResources().getDimensionPixelSize(nResId);
    }


    /**
     * 获取手机statusbar的高度
     *
     * @return 状态栏高度，获取不到返回0
     */
    public static int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = MainApplication.get().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = MainApplication.get().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getWidth(String ration) {
        int result = 0;
        if (!TextUtils.isEmpty(ration)) {
            try {
                int width = DensityUtil.width();
                // ration is a fraction of the screen size given as text: "0.5" on a 1080 px wide
                // screen gives 540. An unparsable string gives 0, and the trace is printed only in
                // dev mode.
                result = (int) (width * Float.valueOf(ration));
            } catch (Exception e) {
                if (HttpConfig.DEV_MODEL)
                    e.printStackTrace();
            }
        }
        return result;
    }

    public static int getHeight(String ration) {
        int result = 0;
        if (!TextUtils.isEmpty(ration)) {
            try {
                int height = DensityUtil.height();
                result = (int) (height * Float.valueOf(ration));
            } catch (Exception e) {
                if (HttpConfig.DEV_MODEL)
                    e.printStackTrace();
            }
        }
        return result;
    }
}
