package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Runtime-wide facts: the runtime's version and the application context that the
 * context-free singletons (storage, paths, display) read.
 */
public final class UZCoreUtil {

    private static final String UZ_VERSION = "1.0.0";
    private static Context appContext;

    private UZCoreUtil() {
    }

    public static String getUzVersion() {
        return UZ_VERSION;
    }

    /** Set by each module context from its Activity. */
    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
