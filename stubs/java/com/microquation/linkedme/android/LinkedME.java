// Stand-in for the LinkedME deep-link SDK entry class (not served by any registry): one instance
// per process, holding the context; no deep-link server is contacted.
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {

    private static LinkedME instance;

    private final Context context;
    private boolean debug;

    private LinkedME(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context);
        }
        return instance;
    }

    public LinkedME setDebug() {
        debug = true;
        return this;
    }
}
