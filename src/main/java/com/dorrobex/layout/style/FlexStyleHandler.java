/*
 * Translates flexbox style entries into values on the view's StyleHolder. apply sends every entry
 * through applyProperty. For keys it knows, applyProperty parses the value string and stores the
 * result, and for any other key it returns false. Rejected entries are copied into a new map,
 * which goes back to AttributeDispatcher for the handlers after this one. Keyword values map to
 * int codes, with a fallback for unknown words. Numbers go through CssParser, and the flex and
 * flexFlow shorthands expand into their single properties.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.layout.model.StyleHolder;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.PixelUtil;

class FlexStyleHandler extends StyleHandler {

    public FlexStyleHandler(ComponentContext context) {
        super(context);
    }

    /**
     * Code stored for alignSelf auto. It is also the fallback of parseAlignSelf, both directly and
     * through the AUTO alias.
     */
    private static final int ALIGN_SELF_AUTO = -1;
    private static final int FLEX_DIRECTION_ROW = 0;
    private static final int FLEX_DIRECTION_ROW_REVERSE = 1;
    private static final int FLEX_DIRECTION_COLUMN = 2;
    private static final int FLEX_DIRECTION_COLUMN_REVERSE = 3;

    /**
     * Any unrecognized word, an empty string included, becomes row.
     */
    private static int parseFlexDirection(String text) {
        switch (text) {
            case "row":
                return FLEX_DIRECTION_ROW;
            case "row-reverse":
                return FLEX_DIRECTION_ROW_REVERSE;
            case "column":
                return FLEX_DIRECTION_COLUMN;
            case "column-reverse":
                return FLEX_DIRECTION_COLUMN_REVERSE;
            default:
                return FLEX_DIRECTION_ROW;
        }
    }

    private static final int FLEX_WRAP_NOWRAP = 0;
    private static final int FLEX_WRAP_WRAP = 1;
    private static final int FLEX_WRAP_WRAP_REVERSE = 2;

    private static void applyFlexGrow(View view, float value, StyleHolder style) {
        style.setFlexGrow(value);
    }

    private static void applyFlexShrink(View view, float value, StyleHolder style) {
        style.setFlexShrink(value);
    }

    /**
     * The number is read by range. Above 1 it is css pixels (dp, converted like other lengths),
     * below 0 it means auto, and 0 to 1 inclusive is a fraction turned into percent: 0.5 gives 50
     * percent, exactly 1 gives 100 percent rather than 1 pixel, and 2 gives 2 dp.
     */
    private static void applyFlexBasis(View view, float value, StyleHolder style) {
        if (value > 1) {
            style.setFlexBasisPx(PixelUtil.dpToPx(value));
        } else if (value < 0) {
            style.setFlexBasisAuto();
        } else {
            // Zero lands here as well and gives a 0 percent basis, which is what the flex
            // shorthand produces when no basis is given.
            style.setFlexBasisPercent(value * 100);
        }
    }

    /**
     * Unknown words fall back to nowrap.
     */
    private static int parseFlexWrap(String text) {
        switch (text) {
            case "nowrap":
                return FLEX_WRAP_NOWRAP;
            case "wrap":
                return FLEX_WRAP_WRAP;
            case "wrap-reverse":
                return FLEX_WRAP_WRAP_REVERSE;
            default:
                return FLEX_WRAP_NOWRAP;
        }
    }

    private static final int FLEX_START = 0;
    private static final int FLEX_END = 1;
    private static final int FLEX_CENTER = 2;
    private static final int FLEX_BETWEEN = 3;
    private static final int FLEX_AROUND = 4;

    private static int parseJustifyContent(String text) {
        switch (text) {
            case "flex-start":
                return FLEX_START;
            case "flex-end":
                return FLEX_END;
            case "center":
                return FLEX_CENTER;
            case "space-between":
                return FLEX_BETWEEN;
            case "space-around":
                return FLEX_AROUND;
            default:
                return FLEX_START;
        }
    }

    private static final int FLEX_STRETCH = 4;
    private static final int ALIGN_CONTENT_STRETCH = 5;

    /**
     * Unknown words and stretch give ALIGN_CONTENT_STRETCH, a code separate from the FLEX_STRETCH
     * that alignItems and alignSelf use for stretch.
     */
    private static int parseAlignContent(String text) {
        switch (text) {
            case "stretch":
                return ALIGN_CONTENT_STRETCH;
            case "flex-start":
                return FLEX_START;
            case "flex-end":
                return FLEX_END;
            case "center":
                return FLEX_CENTER;
            case "space-between":
                return FLEX_BETWEEN;
            case "space-around":
                return FLEX_AROUND;
            default:
                return ALIGN_CONTENT_STRETCH;
        }
    }

    /**
     * Unknown words fall back to the stretch code.
     */
    private static int parseAlignItems(String text) {
        switch (text) {
            case "stretch":
                return FLEX_STRETCH;
            case "flex-start":
                return FLEX_START;
            case "flex-end":
                return FLEX_END;
            case "center":
                return FLEX_CENTER;
            case "baseline":
                return FLEX_BASELINE;
            default:
                return FLEX_STRETCH;
        }
    }

    private static final int AUTO = ALIGN_SELF_AUTO;
    private static final int FLEX_BASELINE = 3;

    /**
     * Unknown words fall back to the auto code.
     */
    private static int parseAlignSelf(String text) {
        switch (text) {
            case "auto":
                return AUTO;
            case "flex-start":
                return FLEX_START;
            case "flex-end":
                return FLEX_END;
            case "center":
                return FLEX_CENTER;
            case "baseline":
                return FLEX_BASELINE;
            case "stretch":
                return FLEX_STRETCH;
            default:
                return ALIGN_SELF_AUTO;
        }
    }

    /**
     * Starts from grow 0, shrink 1 and basis 0, and overrides them by the number of parts. A lone
     * unitless number sets only grow, so "2" gives 2, 1 and a 0 percent basis. A lone percent sets
     * grow to 1 and uses its number as the basis, which applyFlexBasis then reads by range.
     */
    private static void applyFlexShorthand(View view, String shorthand, StyleHolder style) {
        CssValue value = CssParser.parse(shorthand);
        if (null != value) {
            CssValue[] values = value.getParts();
            float grow = 0;
            float shrink = 1;
            float basis = 0;
            if (values.length == 1) {
                final CssValue v = values[0];
                if (CssValue.UNIT_NUMBER == v.getUnit()) {
                    grow = v.floatValue();
                } else if (CssValue.UNIT_PERCENT == v.getUnit()) {
                    grow = 1f;
                    basis = v.floatValue();
                } else if (CssValue.UNIT_KEYWORD == v.getUnit()) {
                    // a keyword leaves the basis automatic
                    basis = -2;
                    // A keyword whose int value is -12 sets shrink to 0 and keeps grow at 0. Any
                    // other keyword sets grow to 1, and in both cases the basis of -2 becomes auto
                    // in applyFlexBasis.
                    if (-12 == v.intValue()) {
                        shrink = 0;
                    } else {
                        grow = 1;
                    }
                }
            } else if (values.length == 2) {
                // With two parts, the second is taken as shrink when it is unitless and as the
                // basis otherwise. With three or more parts, they are taken in order as grow,
                // shrink and basis, and any further parts are ignored.
                grow = values[0].floatValue();
                if (CssValue.UNIT_NUMBER == values[1].getUnit()) {
                    shrink = values[1].floatValue();
                } else {
                    basis = values[1].floatValue();
                }
            } else if (values.length >= 3) {
                grow = values[0].floatValue();
                shrink = values[1].floatValue();
                basis = values[2].floatValue();
            }
            // All three values are written even when the parse yields no parts, so an empty part
            // list resets the view to grow 0, shrink 1 and a 0 percent basis. A null parse writes
            // nothing.
            applyFlexGrow(view, grow, style);
            applyFlexShrink(view, shrink, style);
            applyFlexBasis(view, basis, style);
        }
    }

    /**
     * Returns true for every recognized key even when its value fails to parse, so a bad flexGrow
     * is still dropped from the outgoing map. Returning false sends the entry on to the next
     * handler.
     */
    private boolean applyProperty(View view, String key, String value) {
        StyleHolder style = getStyleHolder(view);
        switch (key) {
            case "flexWrap":
                style.setFlexWrap(parseFlexWrap(value));
                return true;
            case "flexGrow":
                CssValue grow = CssParser.parseNumber(value);
                if (null != grow) {
                    applyFlexGrow(view, grow.floatValue(), style);
                }
                return true;
            case "flexShrink":
                final CssValue shrink = CssParser.parseNumber(value);
                if (null != shrink) {
                    applyFlexShrink(view, shrink.floatValue(), style);
                }
                return true;
            case "flex":
                applyFlexShorthand(view, value, style);
                return true;
            case "flexFlow":
                // The first part is the direction and the second the wrap, each set through a
                // recursive call: "column wrap" sets direction 2 and wrap 1. A single part leaves
                // wrap unchanged, and parts after the second are ignored.
                String[] parts  = CssParser.splitValues(value);
                if (null != parts) {
                    final int size = parts.length;
                    if (size != 0) {
                        applyProperty(view, "flexDirection", parts[0]);
                        if (size > 1) {
                            applyProperty(view, "flexWrap", parts[1]);
                        }
                    }
                }
                return true;
            case "flexBasis":
                final CssValue basis = CssParser.parseNumber(value);
                if (null != basis) {
                    applyFlexBasis(view, basis.floatValue(), style);
                }
                return true;
            case "flexDirection":
                style.setFlexDirection(parseFlexDirection(value));
                return true;
            case "justifyContent":
                style.setJustifyContent(parseJustifyContent(value));
                return true;
            case "alignContent":
                style.setAlignContent(parseAlignContent(value));
                return true;
            case "alignItems":
                style.setAlignItems(parseAlignItems(value));
                return true;
            case "alignSelf":
                style.setAlignSelf(parseAlignSelf(value));
                return true;
            case "order":
                // Read with the inherited parseValue rather than parseNumber, then stored as the
                // CssValue's int value.
                final CssValue order = parseValue(value);
                if (null != order) {
                    style.setOrder(order.intValue());
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final AttributeMap apply(View view, AttributeMap attrs) {
        return stripFlexStyles(view, attrs);
    }

    /**
     * Builds a new map of the entries that applyProperty rejected, and leaves attrs itself
     * unchanged. Entries with a null value are dropped entirely. Values are turned into strings
     * only for parsing, so rejected values pass on as their original objects.
     */
    protected AttributeMap stripFlexStyles(View view, AttributeMap attrs) {
        final AttributeMap out = attrs.createEmpty();
        Object value;
        for (String key : attrs.keySet()) {
            value = attrs.get(key);
            if (null != value) {
                if (applyProperty(view, key, value.toString())) {
                    continue;
                }
                out.put(key, value);
            }
        }
        // Never null, though it may be empty. An empty map makes AttributeDispatcher.apply return
        // null without running the later handlers.
        return out;
    }

}
