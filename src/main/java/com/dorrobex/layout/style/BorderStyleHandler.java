/*
 * Applies the border keys to the view's BackgroundDrawable; other keys pass on. Shorthands with
 * one to four values are spread over the sides or corners by index maps. Side and corner keys are
 * matched by building their names from SIDES and CORNERS. Widths and radii become pixels through
 * length, and any non-number unit gives 0.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.style.parse.BackgroundParser;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.drawable.background.BackgroundDrawable;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.ColorParser;

/**
 * border, borderWidth/Color/Style (1 to 4 values, css order top right bottom left), the per side
 * forms (borderTop, borderTopWidth, ...), borderRadius (1 to 4 values, top-left first) and the
 * per corner radii. Drawn by the view's BackgroundDrawable.
 */
class BorderStyleHandler extends StyleHandler {

    /**
     * Order matches the side numbers used by cssIndex and the drawable's side argument: 0 left, 1
     * top, 2 right, 3 bottom.
     */
    private static final String[] SIDES = {"Left", "Top", "Right", "Bottom"};
    /**
     * Corner numbers follow css order, starting top-left and going clockwise.
     */
    private static final String[] CORNERS = {"TopLeft", "TopRight", "BottomRight", "BottomLeft"};

    BorderStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttributeMap apply(View view, AttributeMap attrs) {
        // The prefix test keeps applyBorder, and its obtainBackground and requestLayout, away from
        // keys that cannot be border keys.
        return applyEach(view, attrs, (v, key, value) -> key.startsWith("border") && applyBorder(v, key, value));
    }

    private boolean applyBorder(View view, String key, String value) {
        BackgroundDrawable bg = BackgroundParser.obtainBackground(view, true);
        view.requestLayout(); // a border width insets the content
        String[] values = CssParser.splitValues(value);
        // An empty value is treated as the single value "0".
        if (values == null) {
            values = new String[]{"0"};
        }
        switch (key) {
            case "border":
                for (int side = 0; side < 4; side++) applySide(bg, side, values);
                return true;
            case "borderRadius":
                // css order: top-left, top-right, bottom-right, bottom-left
                for (int corner = 0; corner < 4; corner++) {
                    // Two values "4 8" give TL 4, TR 8, BR 4, BL 8. Three values "4 8 2" give TL
                    // 4, TR 8, BR 2, BL 8. Past four, the extra values are ignored.
                    int i = values.length == 1 ? 0 : values.length == 2 ? corner % 2 : values.length == 3 && corner == 3 ? 1 : Math.min(corner, values.length - 1);
                    bg.setRadius(corner, length(values[i]));
                }
                return true;
            case "borderWidth":
            case "borderColor":
            case "borderStyle":
                for (int side = 0; side < 4; side++) {
                    // Four values "1px 2px 3px 4px" give top 1px, right 2px, bottom 3px and left
                    // 4px.
                    String v = values[cssIndex(side, values.length)];
                    // "border" is 6 characters long, so substring(6) leaves "Width", "Color" or
                    // "Style", the parts applyPart switches on.
                    applyPart(bg, side, key.substring(6), v);
                }
                return true;
            default:
                break;
        }
        // The length test below turns away longer names: "borderTopLeftRadius" starts with
        // "borderTop" but falls through to the corner loop.
        for (int side = 0; side < 4; side++) {
            String name = "border" + SIDES[side];
            if (key.equals(name)) {
                applySide(bg, side, values);
                return true;
            } else if (key.startsWith(name) && (key.endsWith("Width") || key.endsWith("Color") || key.endsWith("Style"))
                    && key.length() == name.length() + 5) {
                // borderLeftWidth gives side 0 and part "Width"; the value is passed whole, not
                // split.
                applyPart(bg, side, key.substring(name.length()), value.trim());
                return true;
            }
        }
        for (int corner = 0; corner < 4; corner++) {
            if (key.equals("border" + CORNERS[corner] + "Radius")) {
                bg.setRadius(corner, length(value));
                return true;
            }
        }
        return false;
    }

    /** The index of a side (0 left, 1 top, 2 right, 3 bottom) in a 1-4 value css list. */
    private static int cssIndex(int side, int count) {
        // Rows are indexed by count - 1, columns by side. Two values map left and right to index
        // 1, and top and bottom to index 0. Counts above 4 use the four-value row.
        int[][] map = {{0, 0, 0, 0}, {1, 0, 1, 0}, {1, 0, 1, 2}, {3, 0, 1, 2}};
        return map[Math.min(count, 4) - 1][side];
    }

    /** A side shorthand: a width, a style keyword and a colour in any order; "none" is 0 wide. */
    private void applySide(BackgroundDrawable bg, int side, String[] values) {
        // Unless a width token appears, the side is set to width 0; a later width token replaces
        // an earlier one.
        float width = 0;
        for (String v : values) {
            if (ColorParser.isColor(v)) {
                bg.setBorderColor(side, ColorParser.parse(v, ColorParser.DEFAULT_COLOR));
            } else if (v.matches("none|hidden|solid|dashed|dotted|double|groove|ridge|inset|outset")) {
                // setBorderStyle takes no side, so a side shorthand's style keyword sets the style
                // for the whole drawable.
                bg.setBorderStyle(v);
                if ("none".equals(v) || "hidden".equals(v)) {
                    // "none" or "hidden" forces width 0 and stops the scan, so no token after it
                    // is read.
                    width = 0;
                    break;
                }
            } else {
                // Any token that is not a colour or a style is read as the width, and a non-number
                // token gives 0.
                width = length(v);
            }
        }
        bg.setBorderWidth(side, width);
    }

    private void applyPart(BackgroundDrawable bg, int side, String part, String value) {
        switch (part) {
            case "Width":
                bg.setBorderWidth(side, length(value));
                break;
            case "Color":
                bg.setBorderColor(side, ColorParser.parse(value, ColorParser.DEFAULT_COLOR));
                break;
            default:
                // Reached for "Style", the only other part the callers pass.
                bg.setBorderStyle(value);
                break;
        }
    }

    private float length(String value) {
        CssValue v = parseValue(value);
        // Only plain numbers are converted; percentages and other units give 0.
        return v != null && v.getUnit() == CssValue.UNIT_NUMBER ? toPixels(v) : 0;
    }
}
