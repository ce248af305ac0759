/*
 * A container that takes its page's ComponentContext and passes it to OrderedContainer; it adds no
 * behaviour.
 */
package com.dorrobex.ui.component.widget.view;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.touch.OrderedContainer;

/**
 * A container view bound to its page's ComponentContext (getHost()); its children lay out like
 * those of a "view".
 */
public class BaseView extends OrderedContainer {

    public BaseView(ComponentContext context) {
        super(context);
    }
}
