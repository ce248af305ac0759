package com.dorrobex.core.ui.widget.list;

/**
 * The grid "stretch-mode" values, numbered as android.widget.GridView's: 0 none, 1 spacing,
 * 2 column width (also for null and unknown values), 3 uniform spacing.
 */
public class StretchModeParser {

    public static int parse(String value) {
        if (value == null) {
            return 2;
        }
        switch (value) {
            case "none":
                return 0;
            case "spacing":
            case "spacingWidth":
                return 1;
            case "spacing-uniform":
            case "spacingWidthUniform":
                return 3;
            default:
                return 2;
        }
    }
}
