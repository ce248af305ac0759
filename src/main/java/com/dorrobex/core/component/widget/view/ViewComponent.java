package com.dorrobex.core.component.widget.view;

import android.view.View;

import com.dorrobex.core.AttributeMap;
import com.dorrobex.core.ComponentContext;
import com.dorrobex.ui.touch.BaseComponent;
import com.dorrobex.ui.touch.OrderedContainer;

public class ViewComponent<T extends ContainerView> extends BaseComponent {

    public ViewComponent(ComponentContext context) {
        super(context);
    }

    @Override
    public View createView(AttributeMap options) {
        return createPlayer(options);
    }

    @Override
    public String getTypeName() {
        return "view";
    }

    @Override
    public OrderedContainer createComponent(AttributeMap attributes) {
        return createPlayer(attributes);
    }

    /**
     * Both createView and createComponent go through this factory, so an override changes both.
     * The cast to T is unchecked.
     */
    public T createPlayer(AttributeMap options) {
        return (T) new ContainerView(getFrameworkContext());
    }

}
