/*
 * Registers the "select" view module, which builds SelectWheel views wired with a SelectAdapter
 * and a SelectListener. All wheels share one SelectUpdater for attribute handling. The scripted
 * "setData" call replaces the wheel's items through that updater's fillItems.
 */
package com.dorrobex.picker;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewModule;

import java.util.List;

public class SelectComponent extends ViewModule {
    private final SelectUpdater updater;
    /**
     * Script-visible method names; they must match the cases handled in dispatchMethod.
     */
    private static String[] SUPPORTED_METHODS = {"setData",};

    public SelectComponent(ComponentContext context) {
        super(context);
        updater = new SelectUpdater(context);
    }

    private void applyData(SelectWheel wheel, AttributeMap attributes) {
        // A missing or non-list "data" attribute yields null, and the wheel's current items are
        // then kept.
        List<String> data = attributes.getList("data", null);
        if (data != null) {
            updater.fillItems(wheel, data);
        }
    }

    private void initAdapter(SelectWheel wheel) {
        // SelectUpdater reads this adapter back through wheel.getAdapter() for items, color and
        // font size, so every wheel needs it installed.
        wheel.setAdapter(new SelectAdapter(getContext()));
    }

    @Override
    public String getName() {
        return "select";
    }

    @Override
    public View createView(AttributeMap attrs) {
        return createWheel(attrs);
    }

    public SelectWheel createWheel(AttributeMap attrs) {
        // The adapter is set before the listener, and the attributes are not read here.
        SelectWheel wheel = new SelectWheel(getContext());
        initAdapter(wheel);
        wheel.setOnItemSelectedListener(new SelectListener(getFrameworkContext()));
        return wheel;
    }

    @Override
    public ComponentHandler2 getHandler(Object component) {
        SelectWheel wheel = (SelectWheel) component;
        // Every SelectWheel gets the same updater instance.
        return getUpdater(wheel);
    }

    public SelectUpdater getUpdater(SelectWheel wheel) {
        return updater;
    }

    @Override
    public Object dispatchProperty(View child, String key, AttributeMap attrs, InvokeCallback callback) {
        // The key is treated as a method name and the child is cast to SelectWheel.
        return dispatchMethod((SelectWheel) child, key, attrs, callback);
    }

    public Object dispatchMethod(SelectWheel wheel, String method, AttributeMap attrs, InvokeCallback callback) {
        // Only "setData" is handled; other names are ignored, and the method always returns null.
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
