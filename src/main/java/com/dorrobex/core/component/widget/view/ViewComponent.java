/*
 * Registers the "view" module, which creates a ContainerView for each element and gives every view
 * the one attribute handler built at construction.
 */
package com.dorrobex.core.component.widget.view;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.touch.BaseComponent;
import com.dorrobex.ui.touch.OrderedContainer;

public class ViewComponent<T extends ContainerView> extends BaseComponent {

    private final ComponentHandler2 handler;

    public ViewComponent(ComponentContext context) {
        super(context);
        // Fully qualified because the handler class shares this class's simple name.
        handler = new com.dorrobex.ui.component.ViewComponent<>(context);
    }

    @Override
    public View createView(AttributeMap options) {
        return createContainer(options);
    }

    @Override
    public String getName() {
        return "view";
    }

    @Override
    public ComponentHandler2 getHandler(Object view) {
        return handler;
    }

    @Override
    public OrderedContainer createComponent(AttributeMap attributes) {
        return createContainer(attributes);
    }

    public T createContainer(AttributeMap options) {
        // The options are not read, and the cast to T is unchecked, so the result is always a
        // plain ContainerView whatever T is.
        return (T) new ContainerView(getFrameworkContext());
    }

}
