/*
 * Turns a display or visibility keyword into an Integer code, trying the gravity keywords first,
 * so "center" yields Gravity.CENTER rather than a display code.
 */
package com.dorrobex.style.parse;

import android.view.View;

import com.evdavex.common.util.StringUtil;

/**
 * parse display
 */
public class DisplayParser extends GravityParser {
    public static final Integer defaultDisplay = View.VISIBLE;

    public static boolean isEmptyOrNone(String display) {
        return StringUtil.isEmpty(display) || "none".equals(display);
    }

    public static Integer parseDisplay(String display) {
        // Null is read as the empty string, which matches no case and ends at defaultDisplay.
        if (display == null) display = "";
        Integer gravity = parseGravity(display);
        if (gravity != null) {
            return gravity;
        }
        switch (display) {
            case "none":
                // The layout keywords get negative codes, while the three visibility words map to
                // the View visibility constants.
                return -12;
            case "flex":
                return -13;
            case "block":
                return -14;
            case "cover":
                return -15;
            case "contain":
                return -16;
            case "auto":
                return -2;
            case "visible":
                return View.VISIBLE;
            case "hidden":
                return View.INVISIBLE;
            case "collapse":
                return View.GONE;
        }
        return defaultDisplay;
    }
}
