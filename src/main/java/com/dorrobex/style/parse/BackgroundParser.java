/*
 * Helpers for reading the tokens of a CSS background value and for getting a BackgroundDrawable to
 * apply them to. The take methods and parseBackgroundRepeat scan a shared String array and set the
 * token they accept to null, so a later scan over the same array skips tokens already consumed;
 * parseLengths reads without consuming. Each scan returns the first match in array order, or null
 * when the array is empty or nothing matches.
 */
package com.dorrobex.style.parse;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.ui.component.drawable.background.BackgroundDrawable;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.style.ValueList;
import com.dorrobex.ui.style.gradient.CssGradientParser;
import com.evdavex.common.util.StringUtil;

public class BackgroundParser {
    static final float[] scratchFloats = new float[4];


    /**
     * Returns the view's BackgroundDrawable, reusing it if one is already installed. createIfEmpty
     * matters only when the view has no background; any other background type is replaced by a new
     * BackgroundDrawable, dropping the old drawable.
     */
    public static BackgroundDrawable obtainBackground(View view, boolean createIfEmpty) {
        Drawable drawable = view.getBackground();
        try {
            if (drawable == null) {
                if (!createIfEmpty) {
                    return null;
                }
                drawable = BackgroundDrawable.create();
                view.setBackground(drawable);
            } else if (!(drawable instanceof BackgroundDrawable)) {
                drawable = BackgroundDrawable.create();
                view.setBackground(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (BackgroundDrawable) drawable;
    }

    public static String takeFirstGradient(String[] values) {
        if (StringUtil.isEmptyArray(values)) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) {
                continue;
            }
            // A non-null result from the gradient parser counts as a match, and the parsed string,
            // not the raw token, is returned.
            String g = parseGradient(value);
            if (g != null) {
                values[i] = null;
                return g;
            }
        }
        return null;
    }

    public static boolean isLinearGradient(String v) {
        // Only a prefix test; the arguments inside the parentheses are not checked.
        return v.startsWith("linear-gradient");
    }

    public static String parseGradient(String v) {
        return CssGradientParser.parse(v);
    }

    public static String takeFirstValid(String[] values) {
        if (StringUtil.isEmptyArray(values)) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) {
                continue;
            }
            if (ColorParser.isColor(value)) {
                values[i] = null;
                return value;
            }
        }
        return null;
    }

    public static CssValue parseLength(String v) {
        return CssParser.parse(v);
    }

    public static CssValue[] parseLengths(String[] values) {
        if (StringUtil.isEmptyArray(values)) {
            return null;
        }
        ValueList vl = new ValueList(2);

        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) {
                continue;
            }
            CssValue length = parseLength(value);
            if (length != null) {
                vl.add(length);
            }
        }
        if (vl.size() == 0) {
            return null;
        }
        // Only the first two parsed lengths are kept, e.g. tokens yielding 10px, 20px and 30px
        // give [10px, 20px]; with a single length the second slot stays null.
        CssValue[] lengths = new CssValue[2];
        if (1 <= vl.size()) {
            lengths[0] = vl.get(0);
        }
        if (2 <= vl.size()) {
            lengths[1] = vl.get(1);
        }
        return lengths;
    }

    public static String parseBackgroundRepeat(String[] values) {
        if (StringUtil.isEmptyArray(values)) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) {
                continue;
            }
            // Only these four exact keywords match, and the matched token is consumed.
            switch (value) {
                case "repeat":
                    values[i] = null;
                    return "repeat";
                case "repeat-x":
                    values[i] = null;
                    return "repeat-x";
                case "repeat-y":
                    values[i] = null;
                    return "repeat-y";
                case "no-repeat":
                    values[i] = null;
                    return "no-repeat";
                default:
                    break;
            }
        }
        return null;
    }
}
