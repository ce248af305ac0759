/*
 * Serves the "scroll-view" tag: createView builds each widget around the one ScrollViewModule made
 * in the constructor, and getHandler returns that same instance whatever view is passed in.
 */
package com.dorrobex.view.scroll;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * The "scroll-view" module: creates a ScrollViewWidget; ScrollViewModule is its attribute handler.
 */
public class ScrollViewComponent extends ViewModule<ScrollViewWidget> {

    private final ScrollViewModule handler;

    public ScrollViewComponent(ComponentContext context) {
        super(context);
        handler = new ScrollViewModule(context);
    }

    @Override
    public String getName() {
        return "scroll-view";
    }

    @Override
    protected ScrollViewWidget createView(AttributeMap attributes) {
        // The attributes are not read here, so the widget starts with its own defaults: vertical,
        // scrollbar shown and bouncing.
        return new ScrollViewWidget(getFrameworkContext(), handler);
    }

    @Override
    public ComponentHandler2 getHandler(Object view) {
        return handler;
    }
}
