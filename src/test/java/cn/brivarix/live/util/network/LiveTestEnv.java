package cn.brivarix.live.util.network;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.main.im.ListenerHandler;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import java.lang.reflect.Field;

/**
 * Gives MainApplication its context and main-thread handler without the SDK start-up, and the
 * app the channel meta-data a release manifest carries (the request envelope reads it).
 */
public final class LiveTestEnv {
    private LiveTestEnv() {
    }

    /**
     * Run before any request is built. It can run again: metaData is created only when absent, and
     * the key is overwritten.
     */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The ApplicationInfo may carry no metaData Bundle at all, and putString on it would then
        // throw a NullPointerException.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("UMENG_CHANNEL", "test");
        set("mContext", app);
        set("mHandler", new ListenerHandler(Looper.getMainLooper()));
    }
    /**
     * Sets a static field of MainApplication by reflection, so a renamed field fails here with
     * NoSuchFieldException.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = MainApplication.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
