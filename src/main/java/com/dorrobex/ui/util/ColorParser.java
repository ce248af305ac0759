package com.dorrobex.ui.util;

import android.graphics.Color;

import java.util.Locale;

/**
 * css colours: #rgb, #rgba, #rrggbb, #rrggbbaa (alpha last, as in css), rgb(), rgba() with alpha
 * 0..1, "transparent" and the colour names android.graphics.Color knows.
 */
public class ColorParser {

    public static final int DEFAULT_COLOR = Color.BLACK;

    public static int parseColor(String text) throws ColorParseException {
        if (text == null) {
            throw new ColorParseException("null colour");
        }
        String v = text.trim().toLowerCase(Locale.ROOT);
        try {
            if (v.startsWith("#")) {
                String hex = v.substring(1);
                if (hex.length() == 3 || hex.length() == 4) {
                    StringBuilder sb = new StringBuilder();
                    for (char c : hex.toCharArray()) {
                        sb.append(c).append(c);
                    }
                    hex = sb.toString();
                }
                if (hex.length() == 6) {
                    return 0xFF000000 | Integer.parseInt(hex, 16);
                }
                if (hex.length() == 8) {
                    long rgba = Long.parseLong(hex, 16);
                    return (int) ((rgba >>> 8) | ((rgba & 0xFF) << 24));
                }
            } else if (v.startsWith("rgb(") || v.startsWith("rgba(")) {
                String[] p = v.substring(v.indexOf('(') + 1, v.lastIndexOf(')')).split(",");
                if (p.length == 3 || p.length == 4) {
                    int alpha = p.length == 4 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
                    return Color.argb(clamp(alpha), clamp(channel(p[0])), clamp(channel(p[1])), clamp(channel(p[2])));
                }
            } else if ("transparent".equals(v)) {
                return Color.TRANSPARENT;
            } else {
                return Color.parseColor(v);
            }
        } catch (RuntimeException e) {
            // falls through to the exception below
        }
        throw new ColorParseException("Unknown color: " + text);
    }

    /** The colour, or null when the text is not one. */
    public static Integer parse(String text) {
        try {
            return parseColor(text);
        } catch (ColorParseException e) {
            return null;
        }
    }

    public static int parse(String text, int defaultColor) {
        Integer color = parse(text);
        return color != null ? color : defaultColor;
    }

    public static boolean isColor(String text) {
        return parse(text) != null;
    }

    private static int channel(String part) {
        String p = part.trim();
        if (p.endsWith("%")) {
            return Math.round(Float.parseFloat(p.substring(0, p.length() - 1)) * 2.55f);
        }
        return Math.round(Float.parseFloat(p));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
