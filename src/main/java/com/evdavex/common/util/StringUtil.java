/*
 * Null-safe checks plus number and colour parsing.
 */
package com.evdavex.common.util;

import android.graphics.Color;

/**
 * String helpers shared by the UI framework and the runtime.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmptyArray(Object[] values) {
        return values == null || values.length == 0;
    }

    public static boolean equal(String a, String b) {
        // Null-safe: two nulls are equal, but null and a string are not.
        return a == null ? b == null : a.equals(b);
    }

    /** True for a plain decimal number such as "12", "-3" or "1.5". */
    public static boolean isNumeric(String value) {
        // The value is not trimmed and exponents are not accepted: "5." and ".5" match, while "
        // 5", "1e3" and "." do not.
        return value != null && value.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /** A colour in any form Color.parseColor accepts, or 0 when it does not parse. */
    public static int parseColor(String value) {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            // A 0 result cannot tell a parse failure from a colour that is itself 0, such as
            // "#00000000".
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
