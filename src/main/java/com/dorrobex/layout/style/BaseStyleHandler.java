/*
 * Lets a subclass supply its work as applyStyles, which apply simply calls, so the chain's entry
 * point cannot be overridden.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

/** A chain link whose subclasses implement applyStyles. */
abstract class BaseStyleHandler extends StyleHandler {

    BaseStyleHandler(ComponentContext context) {
        super(context);
    }

    public abstract AttributeMap applyStyles(View view, AttributeMap attrs);

    /**
     * Final: a subclass overrides applyStyles instead, and whatever it returns is the remainder.
     */
    @Override
    public final AttributeMap apply(View view, AttributeMap attrs) {
        return applyStyles(view, attrs);
    }
}
