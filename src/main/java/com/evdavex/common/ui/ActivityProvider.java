/*
 * Walks down the chain of wrapped contexts until it meets an Activity.
 */
package com.evdavex.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a Context.
 */
public final class ActivityProvider {

    private ActivityProvider() {
    }

    /** The Activity the context is or wraps, or null. */
    public static Activity getActivity(Context context) {
        // An Activity is itself a ContextWrapper, so the check sits inside the loop. The walk ends
        // at the first context that wraps nothing, and a null context returns null at once.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
