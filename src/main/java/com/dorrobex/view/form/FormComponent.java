/*
 * Registers the "form" component, builds a FormView for it, and turns "submit" and "reset" event
 * bindings into the view's enable flags so FormView knows whether to emit those events; any other
 * event goes to the superclass handling.
 */
package com.dorrobex.view.form;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;

public class FormComponent extends ViewModule {

    public FormComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public View createView(AttributeMap attributes) {
        return createFormView(attributes);
    }

    @Override
    public String getName() {
        return "form";
    }

    @Override
    public void applyEvent(String key, View view, String event, boolean enabled) {
        // The cast assumes the view was built by createView here; any other view type throws
        // ClassCastException.
        dispatchEvent(key, (FormView) view, event, enabled);
    }

    /**
     * enabled switches the matching flag on or off, and FormView checks that flag before
     * dispatching.
     */
    public void dispatchEvent(String key, FormView view, String event, boolean enabled) {
        switch (event) {
            case "submit":
                view.setSubmitEnabled(enabled);
                break;
            case "reset":
                view.setResetEnabled(enabled);
                break;
            default:
                super.applyEvent(key, view, event, enabled);
                break;
        }
    }

    /**
     * The attributes are not read; every form starts with both flags off.
     */
    public FormView createFormView(AttributeMap attributes) {
        return new FormView(getFrameworkContext());
    }
}
