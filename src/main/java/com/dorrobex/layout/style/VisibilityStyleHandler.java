/*
 * Takes visibility, opacity and pointerEvents, applies them straight to the view and passes every
 * other key on. Visibility is mirrored into the view's StyleHolder, so layout sees it too. A value
 * that cannot be used still counts as taken and is not passed on.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.style.parse.DisplayParser;
import com.dorrobex.style.parse.PointerEvents;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.style.CssValue;

/**
 * visibility (visible, hidden: INVISIBLE, collapse: GONE), opacity (0..1 as the view's alpha) and
 * pointerEvents (none: the view no longer takes touches, so they reach the views beneath).
 */
class VisibilityStyleHandler extends StyleHandler {

    VisibilityStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttributeMap apply(View view, AttributeMap attrs) {
        return applyEach(view, attrs, this::applyKey);
    }

    private boolean applyKey(View view, String key, String value) {
        switch (key) {
            case "visibility":
                int visibility = DisplayParser.parseDisplay(value);
                // Only the three View constants are used. Both INVISIBLE and GONE are recorded as
                // 1 in StyleHolder, while the view itself keeps the difference.
                if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
                    getStyleHolder(view).setVisibility(visibility == View.VISIBLE ? 0 : 1);
                    view.setVisibility(visibility);
                }
                // An unknown value changes nothing, yet the key is still taken.
                break;
            case "opacity":
                CssValue alpha = parseValue(value);
                // Numbers and percentages both use floatValue, clamped to 0..1: 1.5 gives 1 and
                // -0.2 gives 0. Other units leave the alpha as it was.
                if (alpha.getUnit() == CssValue.UNIT_NUMBER || alpha.getUnit() == CssValue.UNIT_PERCENT) {
                    view.setAlpha(Math.max(0, Math.min(1, alpha.floatValue())));
                }
                break;
            case "pointerEvents":
                // Only "none" changes the view; any other value leaves the flags as they are and
                // does not turn them back on.
                if (PointerEvents.parse(value) == PointerEvents.NONE) {
                    view.setClickable(false);
                    view.setLongClickable(false);
                    view.setFocusable(false);
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
