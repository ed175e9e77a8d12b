package com.qualelio.vrpdlplayer;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks the JVM's system class loader for android.os.Build$VERSION. Under Robolectric that
 * loader holds the uninstrumented framework jar, whose Build cannot initialise; this answers with
 * the sandbox's own API level instead, as a device would.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {

    /**
     * Static like the method it replaces. Build here is the sandbox's class, so SDK_INT is the API
     * level the test runs at.
     */
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
