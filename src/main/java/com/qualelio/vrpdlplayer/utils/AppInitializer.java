package com.qualelio.vrpdlplayer.utils;

import android.content.Context;

/**
 * One-time start-up work of the application that the utilities rely on: the channel read once
 * and the cache directory created before the image caches are configured on it. Repeated calls do
 * nothing.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();
    private boolean initialized;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The flag together with synchronized makes repeated or concurrent calls do the work only
        // once.
        if (initialized) {
            return;
        }
        // The application context is passed on where one exists, so no activity context reaches
        // the utilities.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ChannelUtils.getChannel(app);
        FileStorageUtils.getCacheDirectory(app, true);
        // Set only after both steps return. If one throws, a later call tries again.
        initialized = true;
    }
}
