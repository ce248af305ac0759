/*
 * Registers the "canvas" tag with the view-module machinery, so each canvas node gets its own
 * CanvasView.
 */
package com.dorrobex.a.i.a.canvas;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;

/**
 * Provides the "canvas" tag: a CanvasView, which $imagebitmap's loadCanvas takes a picture from.
 */
public class CanvasModule extends ViewModule {

    public CanvasModule(ComponentContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "canvas";
    }

    @Override
    protected View createView(AttributeMap attributes) {
        // Attributes are not read here; every node gets a new, empty CanvasView on the component
        // context.
        return new CanvasView(getContext());
    }
}
