package com.dorrobex.ui.style.gradient;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.ColorParser;

import java.util.ArrayList;
import java.util.List;

/**
 * css linear-gradient() and radial-gradient().
 */
public class CssGradientParser {

    /** The gradient text with its white space trimmed, or null when the text is no gradient. */
    public static String parse(String text) {
        if (text == null) {
            return null;
        }
        String v = text.trim();
        if ((v.startsWith("linear-gradient(") || v.startsWith("radial-gradient(")) && v.endsWith(")")) {
            return v;
        }
        return null;
    }

    /**
     * The shader of a gradient over the bounds. The direction is "to right|left|top|bottom" (or
     * a corner pair) or an angle; colour stops may carry a percentage.
     */
    public static Shader createShader(String gradient, Rect b) {
        String v = parse(gradient);
        if (v == null || b.isEmpty()) {
            return null;
        }
        boolean linear = v.startsWith("linear");
        List<String> args = splitArgs(v.substring(v.indexOf('(') + 1, v.length() - 1));
        float angle = 180; // to bottom
        if (!args.isEmpty() && linear) {
            String first = args.get(0).trim();
            CssValue a = CssParser.parseNumber(first);
            if (first.startsWith("to ")) {
                float dx = (first.contains("right") ? 1 : 0) - (first.contains("left") ? 1 : 0);
                float dy = (first.contains("bottom") ? 1 : 0) - (first.contains("top") ? 1 : 0);
                angle = (float) Math.toDegrees(Math.atan2(dx, -dy));
                args.remove(0);
            } else if (a != null && a.getUnit() == CssValue.UNIT_ANGLE) {
                angle = a.floatValue();
                args.remove(0);
            }
        } else if (!args.isEmpty() && !ColorParser.isColor(CssParser.splitValues(args.get(0))[0])) {
            args.remove(0); // radial shape/position: centre circle
        }
        int n = args.size();
        if (n == 0) {
            return null;
        }
        int[] colors = new int[Math.max(n, 2)];
        float[] positions = new float[colors.length];
        for (int i = 0; i < n; i++) {
            String[] parts = CssParser.splitValues(args.get(i));
            colors[i] = ColorParser.parse(parts[0], ColorParser.DEFAULT_COLOR);
            CssValue pos = parts.length > 1 ? CssParser.parseNumber(parts[1]) : null;
            positions[i] = pos != null && pos.getUnit() == CssValue.UNIT_PERCENT ? pos.floatValue() : (n == 1 ? 0 : i / (float) (n - 1));
        }
        if (n == 1) {
            colors[1] = colors[0];
            positions[1] = 1;
        }
        if (!linear) {
            return new RadialGradient(b.exactCenterX(), b.exactCenterY(), Math.max(b.width(), b.height()) / 2f,
                    colors, positions, Shader.TileMode.CLAMP);
        }
        double r = Math.toRadians(angle);
        float sin = (float) Math.sin(r), cos = (float) Math.cos(r);
        float half = (Math.abs(b.width() * sin) + Math.abs(b.height() * cos)) / 2f;
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        return new LinearGradient(cx - sin * half, cy + cos * half, cx + sin * half, cy - cos * half,
                colors, positions, Shader.TileMode.CLAMP);
    }

    private static List<String> splitArgs(String text) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) {
                out.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        out.add(text.substring(start).trim());
        return out;
    }
}
