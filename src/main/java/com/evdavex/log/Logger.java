/*
 * Writes error messages to the Android log under a single tag.
 */
package com.evdavex.log;

import android.util.Log;

/** The runtime's log. */
public class Logger {

    private static final String TAG = "evdavex";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
