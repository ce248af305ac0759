/*
 * Registers the "safe-area" component, builds a SafeAreaView for it with empty default options,
 * and sends attribute updates through setAttribute.
 */
package com.dorrobex.view.safearea;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.component.ViewModule;

public class SafeAreaComponent extends ViewModule {

    public SafeAreaComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public View createView(AttributeMap attributes) {
        return createSafeAreaView(attributes);
    }

    public ComponentHandler2<SafeAreaView> toWrapper(SafeAreaView safeAreaView) {
        return null;
    }

    @Override
    public ComponentHandler2 getHandler(Object object) {
        // The object must be a SafeAreaView or the cast throws ClassCastException; the handler is
        // whatever toWrapper returns.
        return toWrapper((SafeAreaView) object);
    }

    @Override
    public String getName() {
        return "safe-area";
    }

    @Override
    public void updateView(String key, View view, AttributeMap value) {
        // Both update paths go through setAttribute, so a subclass overriding it sees every
        // attribute change before the superclass applies it.
        setAttribute(key, (SafeAreaView) view, value);
    }

    public void setAttribute(String key, SafeAreaView view, AttributeMap value) {
        // Falls through to the generic ViewModule attribute handling.
        super.updateView(key, view, value);
    }

    @Override
    public void update(String key, Object view, AttributeMap value) {
        setAttribute(key, (SafeAreaView) view, value);
    }

    @Override
    public AttributeMap getDefaultOptions() {
        // A fresh empty map each call, so the view gets no defaults of its own.
        return new AttributeMap();
    }

    public SafeAreaView createSafeAreaView(AttributeMap attributes) {
        // The attributes are not read when building the view.
        return new SafeAreaView(getFrameworkContext());
    }
}
