/*
 * Reads the status bar height from the framework's own dimension resource.
 */
package com.evdavex.platform.device;

import android.content.Context;
import android.content.res.Resources;

/**
 * Display helpers.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** The status bar height in px; a null Context reads the system resources. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource doesn't exist, and the result is then 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
