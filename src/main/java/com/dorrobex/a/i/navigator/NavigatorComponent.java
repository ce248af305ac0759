/*
 * Registers the "navigator" component. It creates Navigator views, returns one shared
 * NavigatorAttrs as the attribute handler for all of them, and maps success, fail and complete
 * subscriptions onto a NavigatorHelper. The helper is created on the first such subscription and
 * stored on the navigator, and that is what lets the navigator's external open report its result.
 * Other events go to the superclass.
 */
package com.dorrobex.a.i.navigator;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

public class NavigatorComponent extends ViewModule {
    private final NavigatorAttrs attrs;

    public NavigatorComponent(ComponentContext context) {
        super(context);
        attrs = new NavigatorAttrs(context);
    }

    private void listenSuccess(Navigator navigator, boolean enable) {
        obtainHelper(navigator).listenSuccess(enable);
    }

    private NavigatorHelper obtainHelper(Navigator navigator) {
        NavigatorHelper helper = navigator.getHelper();
        // Once set, the same helper is reused by every later subscription on that navigator.
        if (helper == null) {
            helper = new NavigatorHelper(getFrameworkContext(), navigator);
            navigator.setHelper(helper);
        }
        return helper;
    }

    private void listenFail(Navigator navigator, boolean enable) {
        obtainHelper(navigator).listenFail(enable);
    }

    private void listenComplete(Navigator navigator, boolean enable) {
        obtainHelper(navigator).listenComplete(enable);
    }

    @Override
    public View createView(AttributeMap attrs) {
        return createNavigator(attrs);
    }

    @Override
    public ComponentHandler2 getHandler(Object instance) {
        return getAttrs((Navigator) instance);
    }

    public NavigatorAttrs getAttrs(Navigator instance) {
        return attrs;
    }

    @Override
    public String getName() {
        return "navigator";
    }

    @Override
    public void applyEvent(String id, View view, String event, boolean enable) {
        dispatchEvent(id, ((Navigator) view), event, enable);
    }

    public void dispatchEvent(String id, Navigator navigator, String event, boolean enable) {
        // Only these three names are handled here, and the enable flag goes to the helper as
        // given.
        switch (event) {
            case "success":
                listenSuccess(navigator, enable);
                break;
            case "fail":
                listenFail(navigator, enable);
                break;
            case "complete":
                listenComplete(navigator, enable);
                break;
            default:
                super.applyEvent(id, navigator, event, enable);
                break;
        }
    }

    public Navigator createNavigator(AttributeMap attrs) {
        // The attribute map is not read at construction, so the new navigator starts with its
        // field defaults.
        return new Navigator(getFrameworkContext());
    }
}
