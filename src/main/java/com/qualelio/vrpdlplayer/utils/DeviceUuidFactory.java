package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A stable id of this installation on this device (sent as "cid"). Derived from ANDROID_ID when it
 * is usable, otherwise random; stored in preferences so it stays the same across launches.
 */
public class DeviceUuidFactory {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /** The ANDROID_ID shared by many devices of one broken Android 2.2 build. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        // Double-checked locking; uuid is volatile, so the inner check sees a value set by another
        // thread.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String stored = prefs.getString(PREFS_DEVICE_ID, null);
                    // A stored id always wins, so once written it never changes, even if
                    // ANDROID_ID later does. A malformed stored value makes fromString throw
                    // IllegalArgumentException.
                    if (stored != null) {
                        uuid = UUID.fromString(stored);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        if (androidId != null && androidId.length() > 0 && !BROKEN_ANDROID_ID.equals(androidId)) {
                            // Name-based UUID: the same ANDROID_ID always yields the same id.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        // Only a newly made id is stored; apply() saves it in the background.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
