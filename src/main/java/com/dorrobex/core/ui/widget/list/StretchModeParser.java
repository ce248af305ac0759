/*
 * Maps a stretch-mode string to GridView's constant, accepting both hyphenated names and
 * camel-case names.
 */
package com.dorrobex.core.ui.widget.list;

import android.widget.GridView;

/**
 * The grid "stretch-mode" values, numbered as android.widget.GridView's: 0 none, 1 spacing,
 * 2 column width (also for null and unknown values), 3 uniform spacing.
 */
public class StretchModeParser {

    public static int parse(String value) {
        if (value == null) {
            return GridView.STRETCH_COLUMN_WIDTH;
        }
        switch (value) {
            case "none":
                return GridView.NO_STRETCH;
            case "spacing":
            case "spacingWidth":
                return GridView.STRETCH_SPACING;
            case "spacing-uniform":
            case "spacingWidthUniform":
                return GridView.STRETCH_SPACING_UNIFORM;
            // Anything unrecognised, including "column-width" or "columnWidth", ends here.
            default:
                return GridView.STRETCH_COLUMN_WIDTH;
        }
    }
}
