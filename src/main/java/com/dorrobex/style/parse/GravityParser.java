/*
 * Maps the five edge and center keywords to Android Gravity constants, returning null for anything
 * else so callers can fall through to other keyword tables.
 */
package com.dorrobex.style.parse;

import android.view.Gravity;

public class GravityParser {
    public static Integer parseGravity(String display) {
        if (display == null) display = "";
        switch (display) {
            case "left":
                return Gravity.LEFT;
            case "right":
                return Gravity.RIGHT;
            case "top":
                return Gravity.TOP;
            case "bottom":
                return Gravity.BOTTOM;
            case "center":
                return Gravity.CENTER;
        }
        return null;
    }
}
