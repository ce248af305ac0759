/*
 * Registers the "button" tag. Each node gets a plain Android Button, and one ButtonComponent,
 * created with the module, serves as the handler for every button view.
 */
package com.dorrobex.core.component.widget.button;

import android.view.View;
import android.widget.Button;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * Provides the "button" tag: a Button styled by ButtonComponent.
 */
public class ButtonModule extends ViewModule {

    private final ButtonComponent handler;

    public ButtonModule(ComponentContext context) {
        super(context);
        handler = new ButtonComponent(context);
    }

    @Override
    public String getName() {
        return "button";
    }

    @Override
    protected View createView(AttributeMap attributes) {
        return new Button(getContext());
    }

    @Override
    public ComponentHandler2 getHandler(Object view) {
        // The view argument is not consulted; all buttons share this handler.
        return handler;
    }
}
