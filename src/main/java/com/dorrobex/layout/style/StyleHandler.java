/*
 * Base of the style chain. Each handler's apply takes the keys it understands, applies them to the
 * view and returns what is left, which feeds the next handler. applyEach builds that remainder
 * through a per-key callback. The shared helpers give access to the view's StyleHolder through
 * BaseLayout and turn css numbers into pixels through the context's style sheet.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.layout.model.StyleHolder;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;

/**
 * One link of the style chain: apply takes the keys it knows from attrs and returns the rest
 * (null or empty when nothing is left).
 */
public abstract class StyleHandler {

    protected final ComponentContext context;

    public StyleHandler(ComponentContext context) {
        this.context = context;
    }

    public abstract AttributeMap apply(View view, AttributeMap attrs);

    /** Applies one key: true when the key is the handler's own and was taken. */
    protected interface KeyConsumer {
        boolean take(View view, String key, String value);
    }

    /** Offers each non-null value to consumer; the keys it does not take are returned. */
    protected static AttributeMap applyEach(View view, AttributeMap attrs, KeyConsumer consumer) {
        // createEmpty builds the remainder as the same kind of map as attrs.
        AttributeMap out = attrs.createEmpty();
        for (String key : attrs.keySet()) {
            Object value = attrs.get(key);
            // Null values are never offered to the consumer and always stay in the remainder; all
            // other values are passed as their toString text.
            if (value == null || !consumer.take(view, key, value.toString())) {
                out.put(key, value);
            }
        }
        return out;
    }

    protected StyleHolder getStyleHolder(View view) {
        return BaseLayout.getStyleHolder(view);
    }

    /** The values an inline style starts from before its own declarations (none). */
    protected AttributeMap getDefaultStyle() {
        return new AttributeMap();
    }

    protected CssValue parseValue(String value) {
        return CssParser.parse(value);
    }

    protected float toPixels(CssValue value) {
        // Conversion depends on the context's style sheet, so the same css number may give
        // different pixels under different contexts.
        return context.getStyleSheet().toPixels(value).floatValue();
    }
}
