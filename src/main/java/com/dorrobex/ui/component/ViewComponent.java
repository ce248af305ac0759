/*
 * Base component handler that keeps the ComponentContext and gives subclasses helpers to reach the
 * Android context and view finder, look up views by key, convert CSS lengths to whole pixels
 * through the context's style sheet, and read layout and visibility properties of a view.
 */
package com.dorrobex.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrobex.layout.model.StyleHolder;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentBase;
import com.dorrobex.ui.module.ViewFinder;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.PixelUtil;
import com.dorrobex.style.parse.ViewStyleUtil;

/**
 * Base Android view component for CSS styles and layout attributes.
 *
 */
public class ViewComponent<T extends View> extends ComponentBase<T> {

    private final ComponentContext context;

    public ViewComponent(ComponentContext context) {
        this.context = context;
    }

    public final ComponentContext getContext() {
        return context;
    }

    public final Context getAndroidContext() {
        return context.getContext();
    }

    public final ViewFinder getViewFinder() {
        return context.getViewFinder();
    }

    public final View findViewByKey(String id) {
        if (TextUtils.isEmpty(id)) return null;
        ViewFinder finder = getViewFinder();
        // Linear scan over every View the finder returns, where the first match wins;
        // ComponentBuilder.hasViewKey attaches a new ViewState tag to any scanned view that had
        // none.
        for (View view : finder.findAll(View.class)) {
            if (ComponentBuilder.hasViewKey(view, id)) {
                return view;
            }
        }
        return null;
    }

    public final int getIntAttribute(AttributeMap attributes, String key) {
        return toPixels(attributes.getString(key));
    }

    public final int toPixels(String value) {
        CssValue v = CssParser.parse(value);
        // A value CssParser cannot parse gives 0; otherwise the style sheet's pixel value is
        // truncated to int.
        if (v == null) return 0;
        return getContext().getStyleSheet().toPixels(v).intValue();
    }

    public static StyleHolder getStyle(View view) {
        return ViewStyleUtil.getStyle(view);
    }

    @Override
    public void applyAttributes(T view, AttributeMap attributes) {
    }

    @Override
    public Object getProperty(T view, String key) {
        switch (key) {
            case "offsetTop":
                // Offsets and sizes are converted from pixels to dp with PixelUtil, while opacity
                // is the raw alpha.
                return PixelUtil.toDp(view.getTop());
            case "offsetLeft":
                return PixelUtil.toDp(view.getLeft());
            case "offsetHeight":
                return PixelUtil.toDp(view.getHeight());
            case "offsetWidth":
                return PixelUtil.toDp(view.getWidth());
            case "opacity":
                return view.getAlpha();
            case "visibility":
                // Both INVISIBLE and GONE report "hidden".
                return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
        }
        // Unknown keys give null.
        return null;
    }
}
