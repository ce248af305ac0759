/*
 * Static constants only: getKeyString always returns the same fixed string, and isSecure always
 * returns false.
 */
package com.uzmap.pkg.uzapp;

/**
 * The app's security settings. This runtime holds no key: the key string is a ten-character
 * placeholder (so ConfigUtil can load) and the app is not secure, so no protected resource is read.
 */
public class AppInfo {

    private static final String KEY_STRING = "0000000000";

    public static String getKeyString() {
        return KEY_STRING;
    }

    public static boolean isSecure() {
        return false;
    }
}
