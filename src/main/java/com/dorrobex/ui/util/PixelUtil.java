package com.dorrobex.ui.util;

import android.content.res.Resources;

import com.dorrobex.ui.AttributeMap;

/**
 * Units: css pixels are dp; the screen density converts them to device pixels. Also the inline
 * style parser ("width: 10px; background-color: red" to an AttributeMap with camel-case keys).
 */
public class PixelUtil {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * density();
    }

    public static int dpToPxInt(int dp) {
        return Math.round(dp * density());
    }

    /** A device-pixel amount rounded to whole pixels. */
    public static float scale(float px) {
        return Math.round(px);
    }

    public static int toDp(int px) {
        return Math.round(px / density());
    }

    /**
     * Declarations are split on ';' outside parentheses (so url(data:...;base64,...) stays whole)
     * and on the first ':'; property names become camel case. Null for null text.
     */
    public static AttributeMap parseStyle(String style) {
        if (style == null) {
            return null;
        }
        AttributeMap map = new AttributeMap();
        int depth = 0, start = 0;
        for (int i = 0; i <= style.length(); i++) {
            char c = i < style.length() ? style.charAt(i) : ';';
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ';' && depth <= 0) {
                String decl = style.substring(start, Math.min(i, style.length()));
                start = i + 1;
                int colon = decl.indexOf(':');
                if (colon > 0) {
                    String key = decl.substring(0, colon).trim();
                    String value = decl.substring(colon + 1).trim();
                    if (!key.isEmpty()) {
                        map.put(camelCase(key), value);
                    }
                }
            }
        }
        return map;
    }

    private static String camelCase(String key) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : key.toCharArray()) {
            if (c == '-') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
