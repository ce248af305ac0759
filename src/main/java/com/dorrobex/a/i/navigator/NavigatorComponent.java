package com.dorrobex.a.i.navigator;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * Registers the "navigator" tag. One NavigatorAttrs serves every instance.
 */
public class NavigatorComponent extends ViewModule {
    private final NavigatorAttrs attrs;

    public NavigatorComponent(ComponentContext context) {
        super(context);
        attrs = new NavigatorAttrs(context);
    }

    private void notifySuccess(Navigator navigator, boolean synchronous) {
        obtainHelper(navigator).listenSuccess(synchronous);
    }

    /**
     * The helper is created on the first success, fail or complete listener and stored on the
     * navigator. Until then, Navigator skips result reporting after an external open.
     */
    private NavigatorHelper obtainHelper(Navigator navigator) {
        NavigatorHelper helper = navigator.getHelper();
        if (helper == null) {
            helper = new NavigatorHelper(getFrameworkContext(), navigator);
            navigator.setHelper(helper);
        }
        return helper;
    }

    private void notifyFail(Navigator navigator, boolean synchronous) {
        obtainHelper(navigator).listenFail(synchronous);
    }

    private void notifyComplete(Navigator navigator, boolean synchronous) {
        obtainHelper(navigator).listenComplete(synchronous);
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
    public void applyEvent(String eventName, View named, String event, boolean synchronous) {
        dispatchEvent(eventName, ((Navigator) named), event, synchronous);
    }

    public void dispatchEvent(String eventName, Navigator handler, String event, boolean synchronous) {
        // success, fail and complete go to the helper. Other events fall through to the base
        // module.
        switch (event) {
            case "success":
                notifySuccess(handler, synchronous);
                break;
            case "fail":
                notifyFail(handler, synchronous);
                break;
            case "complete":
                notifyComplete(handler, synchronous);
                break;
            default:
                super.applyEvent(eventName, handler, event, synchronous);
                break;
        }
    }

    public Navigator createNavigator(AttributeMap attrs) {
        return new Navigator(getFrameworkContext());
    }
}
