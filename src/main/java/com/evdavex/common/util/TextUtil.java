package com.evdavex.common.util;

import android.net.Uri;

/** Text checks and encoding for urls. */
public class TextUtil {

    /** True for text with a non-blank character. */
    public static boolean isValid(String str) {
        // trim strips every character up to a space, so text of only tabs and newlines counts as
        // blank.
        return str != null && str.trim().length() > 0;
    }

    /** Percent-encodes (UTF-8) everything but url characters, so a url with spaces or non-ASCII text can be sent. */
    public static String encode(String str) {
        if (str == null)
            return null;
        // "%" is kept so escapes already in the url are not encoded twice; "a b" becomes "a%20b".
        return Uri.encode(str, ":/?#[]@!$&'()*+,;=%-._~");
    }
}
