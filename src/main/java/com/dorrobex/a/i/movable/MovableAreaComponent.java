/*
 * Builds one MovableAreaAttrs per component and returns it for every view, so all movable-area
 * nodes share it. Each createComponent call builds a fresh MovableArea on the framework context.
 */
package com.dorrobex.a.i.movable;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.touch.BaseComponent;
import com.dorrobex.ui.touch.OrderedContainer;

/**
 * Registers the "movable-area" tag: creates the MovableArea, whose attributes MovableAreaAttrs
 * applies.
 */
public class MovableAreaComponent extends BaseComponent {
    private final MovableAreaAttrs attrs;

    public MovableAreaComponent(ComponentContext context) {
        super(context);
        attrs = new MovableAreaAttrs(context);
    }

    @Override
    public String getName() {
        return "movable-area";
    }

    @Override
    public OrderedContainer createComponent(AttributeMap attributes) {
        return new MovableArea(getFrameworkContext());
    }

    @Override
    public ComponentHandler2 getHandler(Object view) {
        // The view argument is ignored; the same handler serves every area.
        return attrs;
    }
}
