/*
 * Registers the "picker" view module, which creates DateWheel views and hands every one of them
 * the same DatePickerUpdater as its attribute handler. Calls arriving from script through
 * dispatchProperty are treated as method names, and only "setData" is acted on, by forwarding to
 * the updater's applyData. getBridgeObject exposes the same method names listed in
 * SUPPORTED_METHODS.
 */
package com.dorrobex.picker;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewModule;

public class PickerComponent extends ViewModule {
    /**
     * One updater is created per module and returned for every wheel, so it must hold no per-wheel
     * state.
     */
    private final DatePickerUpdater updater;
    /**
     * Method names exposed to script; each must also have a case in dispatchMethod or the call
     * does nothing.
     */
    private static String[] SUPPORTED_METHODS = {"setData",};

    public PickerComponent(ComponentContext context) {
        super(context);
        updater = new DatePickerUpdater(context);
    }

    private void applyData(DateWheel wheel, AttributeMap attrs) {
        updater.applyData(wheel, attrs);
    }

    @Override
    public String getName() {
        return "picker";
    }

    @Override
    public View createView(AttributeMap attrs) {
        return createWheel(attrs);
    }

    public DateWheel createWheel(AttributeMap attrs) {
        // The attributes are not read here; the wheel is built from the framework context alone.
        return new DateWheel(getFrameworkContext());
    }

    @Override
    public ComponentHandler2 getHandler(Object component) {
        DateWheel wheel = (DateWheel) component;
        return getUpdater(wheel);
    }

    public DatePickerUpdater getUpdater(DateWheel wheel) {
        return updater;
    }

    @Override
    public Object dispatchProperty(View child, String key, AttributeMap attrs, InvokeCallback callback) {
        // The property key is used as the method name, and the child is cast to DateWheel.
        return dispatchMethod((DateWheel) child, key, attrs, callback);
    }

    public Object dispatchMethod(DateWheel wheel, String method, AttributeMap attrs, InvokeCallback callback) {
        // Unknown method names fall through silently, and the result is always null.
        switch (method) {
            case "setData":
                applyData(wheel, attrs);
                break;
        }
        return null;
    }

    @Override
    public final Object getBridgeObject() {
        return ComponentBuilder.buildJsMethods(SUPPORTED_METHODS);
    }

}
