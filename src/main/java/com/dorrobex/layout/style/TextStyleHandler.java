/*
 * Takes no keys: apply returns the same map it received, so text keys reach the text and input
 * handlers further along.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

/**
 * The text link of the style chain. Text keys (color, fontSize, textAlign, lineHeight, ...) are
 * applied by the text and input handlers, which receive them only through the remainder, so this
 * link passes every key on.
 */
class TextStyleHandler extends StyleHandler {

    TextStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttributeMap apply(View view, AttributeMap attrs) {
        // Returns the same instance, not a copy.
        return attrs;
    }
}
