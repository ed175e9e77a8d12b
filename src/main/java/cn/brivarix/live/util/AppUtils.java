/*
 * Static helpers that start activities and other apps through intents, and read package data from
 * the PackageManager. Most launch helpers build an Intent and pass it to launchApp(Context,
 * Intent), which turns a missing target activity into a false result instead of an exception. The
 * for-result variants do the same through an Activity or a support Fragment. The query helpers
 * catch NameNotFoundException and return a fallback such as null, -1 or an empty string. Nothing
 * is cached, so every query goes back to the PackageManager.
 */
package cn.brivarix.live.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View.OnCreateContextMenuListener;

import cn.brivarix.live.main.MainApplication;

import java.util.List;

/**
 * 功能简介 APP的相关函数
 * <p/>
 */

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /* 构造函数，outside can't create this instance */
    private AppUtils() {
        throw new UnsupportedOperationException(TAG + " cannot be instantiated");
    }

    /**
     * 启动一个程序
     *
     * @param ctx    用于启动另外一个APP的上下文。
     * @param intent 包含要启动的APP信息的意图
     * @return 成功启动, 返回true，否则返回false
     */
    public static boolean launchApp(Context ctx, Intent intent) {
        // Only ActivityNotFoundException becomes false. Any other exception thrown by
        // startActivity reaches the caller unchanged.
        if (ctx == null)
            throw new NullPointerException("ctx is null");

        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // 记录日志
            Logger.e(e);
            return false;
        }
    }

    /**
     * 通过PendingIntent启动一个APP
     *
     * @param ctx    用于启动另外一个APP的上下文。
     * @param intent 包含要启动的APP信息的意图
     */
    public static void launchAppWithPending(Context ctx, Intent intent) {
        try {
            // setFlags replaces every flag already on the intent, so flags the caller set are
            // dropped. Reorder-to-front brings an existing instance of the target activity forward
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent
            // from this helper and replaces it, so only the newest one stays valid.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The intent is also given as fill-in data on send. Any failure, including a cancelled
            // PendingIntent, is printed and swallowed, so the caller gets no signal.
            pendingIntent.send(ctx.getApplicationContext(), 0, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动一个程序，并等待返回结果
     *
     * @param activity  用于启动另外一个APP的上下文。
     * @param intent    包含要启动的APP信息的意图
     * @param requestID 返回结果标识
     * @return 成功启动, 返回true，否则返回false
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestID) {
        if (activity == null)
            throw new NullPointerException("ctx is null");

        try {
            activity.startActivityForResult(intent, requestID);
            return true;
        } catch (ActivityNotFoundException e) {
            // 记录日志
            Logger.e(e);
            return false;
        }
    }

    /**
     * 启动一个程序，并等待返回结果
     *
     * @param ctx       用于启动另外一个APP的上下文。
     * @param intent    包含要启动的APP信息的意图
     * @param requestID 返回结果标识
     * @return 成功启动, 返回true，否则返回false
     */
    public static boolean launchAppForResult(OnCreateContextMenuListener ctx, Intent intent, int requestID) {
        if (ctx == null)
            throw new NullPointerException("ctx is null");

        try {
            // The listener type serves only as a common supertype that Activity and the support
            // Fragment both implement. The result comes back through the onActivityResult of
            // whichever of them started the request.
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                activity.startActivityForResult(intent, requestID);
            } else if (ctx instanceof Fragment) {
                Fragment activity = (Fragment) ctx;
                activity.startActivityForResult(intent, requestID);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            // 记录日志
            e.printStackTrace();
            return false;
        }
    }

    public static boolean launchAppForResult(OnCreateContextMenuListener ctx, Intent intent, int requestID, String failTips) {
        if (ctx == null)
            throw new NullPointerException("ctx is null");

        try {
            // The three-argument overload already catches the launch failure and returns false. A
            // false result is therefore turned back into an ActivityNotFoundException here, so it
            // reaches the one failure path that shows the tip.
            if (launchAppForResult(ctx, intent, requestID)) {
                return true;
            }
            throw new ActivityNotFoundException();
        } catch (ActivityNotFoundException e) {
            // 记录日志

            if (!TextUtils.isEmpty(failTips)) {
                ToastUtils.showShort(failTips);
            }
            e.printStackTrace();
            return false;
        }
    }

    public static boolean launchAppForResult(OnCreateContextMenuListener ctx, Intent intent, int requestID, int failTipsId) {
        // The id is resolved against the application's resources, not the caller's. An unknown id
        // throws Resources.NotFoundException before any launch is tried.
        String failTips = MainApplication.get().getResources().getString(failTipsId);
        return launchAppForResult(ctx, intent, requestID, failTips);
    }

    /**
     * 根据类来启动一个ACTIVITY
     *
     * @param ctx 用于启动另外一个APP的上下文。
     * @param cls 要启动的activiy的class
     */
    public static void launchApp(Context ctx, Class<?> cls) {
        // Builds an explicit intent for a class in the context's own package. The boolean result
        // of launchApp is discarded.
        if (cls == null)
            throw new NullPointerException("the parameter is null");

        launchApp(ctx, new Intent(ctx, cls));
    }

    /**
     * 启动一个程序
     *
     * @param ctx       用于启动另外一个APP的上下文。
     * @param pkgName   包名
     * @param className 要启动的activiy类名
     */
    public static void launchApp(Context ctx, String pkgName, String className) {
        if (pkgName == null || className == null)
            throw new NullPointerException("the parameter is null");

        // ACTION_MAIN with an explicit component targets one named activity of another package. A
        // wrong class name is only logged, since the result is dropped.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(pkgName, className));

        launchApp(ctx, intent);
    }

    /**
     * 结束程序
     *
     * @param ctx 程序上下文
     */
    public static void finish(Context ctx) {
        if (ctx == null)
            throw new NullPointerException("ctx is null");

        // Only an Activity can be finished; any other kind of context is ignored.
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    /**
     * 卸载一个程序
     *
     * @param ctx    卸载程序的上下文
     * @param uriApk 要卸载的APK的uri
     */
    public static void uninstallApp(Context ctx, Uri uriApk) {
        if (ctx == null || uriApk == null)
            throw new NullPointerException("the parameter is null");

        // ACTION_DELETE with a package: URI opens the system uninstall confirmation, so nothing is
        // removed unless the user agrees.
        launchApp(ctx, new Intent(Intent.ACTION_DELETE, uriApk));
    }

    /**
     * 卸载一个程序
     *
     * @param ctx         卸载程序的上下文
     * @param strPkgName: 要卸载的APP的包名
     */
    public static void uninstallApp(Context ctx, String strPkgName) {
        if (strPkgName == null)
            throw new NullPointerException("the parameter is null");

        uninstallApp(ctx, Uri.parse("package:" + strPkgName));
    }

    /**
     * 启动系统设置程序
     *
     * @param ctx 要启动系统设置用的上下文
     */
    public static void launchSettings(Context ctx) {
        launchApp(ctx, new Intent(Settings.ACTION_SETTINGS));
    }

    public static void launchBrowser(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the browser start from a non-Activity context, such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchApp(ctx, intent);
        }
    }

    public static final String ACTION_APPLICATION_DETAILS = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * 启动系统应用详情
     *
     * @param ctx 要启动系统设置用的上下文
     */
    public static void launchAppDetails(Context ctx, String pkgName) {
        int apiVersion = Build.VERSION.SDK_INT;
        // Below Gingerbread the call does nothing.
        if (apiVersion >= Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setAction(ACTION_APPLICATION_DETAILS);
            // fromParts builds package:<pkgName>, which selects the app whose details screen
            // opens.
            intent.setData(Uri.fromParts("package", pkgName, null));
            launchApp(ctx, intent);
        }
    }

    /**
     * 获取应用的包信息
     *
     * @param ctx 应用上下文
     * @return 包信息
     */
    public static PackageInfo getPackageInfo(Context ctx) {
        // Looks up this app's own package. It returns null only if that lookup throws, and callers
        // must handle that null.
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * 获取系统的包管理器
     *
     * @param ctx 应用上下文
     * @return 包管理器
     */
    public static PackageManager getPackageManager(Context ctx) {
        return ctx.getPackageManager();
    }

    /**
     * 获取应用上下文
     *
     * @param ctx          主应用上下文
     * @param strPacketage 要获取上下文的应用先对于ctx应用的包名
     * @return 应用上下文
     */
    public static Context getAppContext(Context ctx, String strPacketage) {
        if (ctx == null || strPacketage == null)
            throw new NullPointerException("the parameter is null");

        try {
            // CONTEXT_IGNORE_SECURITY loads the other package's context despite security
            // restrictions. A missing package yields null rather than the original context.
            ctx = ctx.createPackageContext(strPacketage, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NameNotFoundException e) {
            ctx = null;
            e.printStackTrace();
        }
        return ctx;
    }

    public static boolean isSystemApp(Context ctx, String package_name) {
        boolean isSysApp = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(package_name, 0);
            if (ai != null) {
                // Both flags count: an app shipped in the system image, and a system app that has
                // been updated. A missing package gives false.
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    isSysApp = true;
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSysApp;
    }

    /**
     * 获取应用程序版本号
     *
     * @param ctx         应用程序上下文
     * @param packageName 包名
     * @return 版本号，获取失败返回-1
     */
    public static int getVersionCode(Context ctx, String packageName) {
        int versionCode = -1;
        PackageManager pm = ctx.getPackageManager();

        try {
            versionCode = pm.getPackageInfo(packageName, 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取自身程序版本号
     *
     * @param ctx 应用程序上下文
     * @return 版本号，获取失败返回-1
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = -1;
        PackageManager pm = ctx.getPackageManager();

        try {
            versionCode = pm.getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取应用程序版本名称
     *
     * @param ctx         应用程序上下文
     * @param packageName 包名
     * @return 版本名称，获取失败返回空字符串
     */
    public static String getVersionName(Context ctx, String packageName) {
        String versionName = "";
        PackageManager pm = ctx.getPackageManager();

        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取自身程序版本名称
     *
     * @param ctx 应用程序上下文
     * @return 版本名称，获取失败返回空字符串
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        PackageManager pm = ctx.getPackageManager();

        try {
            versionName = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getChannel() {
        String channel = null;
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the bundle is null.
            ApplicationInfo info = MainApplication.get().getPackageManager().getApplicationInfo(MainApplication.get().getPackageName(), PackageManager.GET_META_DATA);
            // Concatenating with an empty string turns the stored value, which may be a number,
            // into text. Any failure, such as a missing bundle, leaves null.
            channel = info.metaData.get("UMENG_CHANNEL") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }


    public static boolean isAppExist(final String pkgName) {
        // Scans every installed application and compares names with TextUtils.equals, so a null
        // pkgName matches nothing. The cost grows with the number of installed apps.
        List<ApplicationInfo> ls = MainApplication.get().getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : ls) {
            if (TextUtils.equals(app.packageName, pkgName)) {
                return true;
            }
        }
        return false;
    }

}
