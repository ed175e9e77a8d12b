// Stand-in for the JPush SDK (not served by any registry): no push service can be reached here,
// so init registers nothing and no notification ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Here init only logs; the JPush SDK's init starts its push service.
     */
    public static void init(Context context) {
        if (debugMode) {
            android.util.Log.d("JPush", "push service not available; init is a no-op");
        }
    }
}
