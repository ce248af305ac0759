/*
 * Registers the "frame" component. createView asks the view factory for a FrameView and falls back
 * to DefaultFrameView when it gets null. Attribute updates go to one shared FrameAttrHandler, and
 * new frames default to 100% width and height. dispatchProperty handles no method names and always
 * returns null. destroy removes the view through the base class.
 */
package com.dorrobex.frame;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.component.ViewModule;

/**
 * The module of the frame component; it creates the FrameView and gives its default options.
 *
 */

public class FrameModule extends ViewModule {
    private final FrameAttrHandler<View> attrHandler;

    public FrameModule(ComponentContext context) {
        super(context);
        attrHandler = new FrameAttrHandler<>(context);
    }

    @Override
    public View createView(AttributeMap features) {
        FrameView view = getFrameworkContext().getViewFactory().createFrame(features);
        // The fallback makes sure a view is always returned, even with no factory override.
        return (View) (view != null ? view : new DefaultFrameView(getFrameworkContext().getContext()));
    }

    @Override
    public ComponentHandler2 getHandler(Object owner) {
        return getAttrHandler((View) owner);
    }

    @Override
    public Object dispatchProperty(View view, String method, AttributeMap args, InvokeCallback callback) {
        switch (method) {
        }

        // Every method name ends here, so scripted calls on a frame have no effect.
        return null;
    }

    @Override
    public String getName() {
        return "frame";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributeMap = new AttributeMap();
        attributeMap.set("height", "100%");
        attributeMap.set("width", "100%");
        return attributeMap;
    }

    @Override
    public void removeView(View owner) {
        super.removeView(owner);
    }

    @Override
    public void destroy(Object owner) {
        removeView((View) owner);
    }

    public FrameAttrHandler<View> getAttrHandler(View owner) {
        // The same handler is returned for every view; the argument is not consulted.
        return attrHandler;
    }
}
