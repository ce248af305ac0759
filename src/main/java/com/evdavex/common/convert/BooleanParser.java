/*
 * Checks the value's type in order: Boolean as it is, then Number, then String.
 */
package com.evdavex.common.convert;

/**
 * Reads a script value as a Boolean: a Boolean, the strings "true"/"false" (any case), or a
 * number (non-zero is true). Anything else gives null.
 */
public final class BooleanParser {

    private BooleanParser() {
    }

    public static Boolean parse(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Compares as a double, so 0, 0.0 and -0.0 give false and 0.5 gives true.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            // Trimmed first, so " TRUE " reads as true, while "1" or "yes" fall through to null.
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) return Boolean.TRUE;
            if ("false".equalsIgnoreCase(s)) return Boolean.FALSE;
        }
        return null;
    }

    public static Boolean toBoolean(Object value) {
        // Gives the same result as parse.
        return parse(value);
    }
}
