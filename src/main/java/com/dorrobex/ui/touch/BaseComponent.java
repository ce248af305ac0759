package com.dorrobex.ui.touch;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;

/**
 * A module whose component is an OrderedContainer.
 */
public abstract class BaseComponent extends ViewModule<View> {

    public BaseComponent(ComponentContext context) {
        super(context);
    }

    public abstract OrderedContainer createComponent(AttributeMap attributes);

    @Override
    protected View createView(AttributeMap attributes) {
        return createComponent(attributes);
    }
}
