/*
 * Connects list modules to their views. create() builds the view through ViewModule and gives the
 * node's "children" maps to its adapter as cell templates. getHandler routes attribute handling to
 * the subclass's ListStyleParser.
 */
package com.dorrobex.core.ui.widget.list;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * Base of list modules: the view is a ListContainerView whose cells are built from the node's
 * children; getLayoutView gives its attribute handler.
 */
public abstract class ListComponent extends ViewModule {

    public ListComponent(ComponentContext ctx) {
        super(ctx);
    }

    public abstract ListContainerView createLayoutConfig(AttributeMap attributeMap);

    public abstract ListStyleParser getStyleParser(ListContainerView view);

    public ListStyleParser getLayoutView(ListContainerView view) {
        return getStyleParser(view);
    }

    @Override
    public ComponentHandler2 getHandler(Object view) {
        // Assumes every view this module made is a ListContainerView; any other view fails the
        // cast.
        return getLayoutView((ListContainerView) view);
    }

    @Override
    public Object create(String id, AttributeMap options) {
        Object view = super.create(id, options);
        ((ListContainerView) view).getDataAdapter().setTemplates(options.getList("children", AttributeMap.class));
        return view;
    }
}
