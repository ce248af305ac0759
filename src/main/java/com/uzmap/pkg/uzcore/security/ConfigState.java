package com.uzmap.pkg.uzcore.security;

import android.content.Context;

/** Whether the app's config was updated since install: no update channel exists here, so never. */
public class ConfigState {

    public static boolean hasConfigUpdate(Context context) {
        return false;
    }
}
