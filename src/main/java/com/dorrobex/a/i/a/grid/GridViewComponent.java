/*
 * Registers the "grid-view" list component, whose views are GridLayoutConfig instances styled by
 * one GridStyleParser that is created once and shared by all of them.
 */
package com.dorrobex.a.i.a.grid;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.core.ui.widget.list.ListComponent;
import com.dorrobex.core.ui.widget.list.ListContainerView;
import com.dorrobex.core.ui.widget.list.ListStyleParser;

public class GridViewComponent extends ListComponent {
    private final GridStyleParser styleParser;

    public GridViewComponent(ComponentContext ctx) {
        super(ctx);
        styleParser = new GridStyleParser(ctx);
    }

    @Override
    public View createView(AttributeMap attributeMap) {
        // Attributes are not read while the view is built.
        return createLayoutConfig(attributeMap);
    }

    @Override
    public GridStyleParser getStyleParser(ListContainerView view) {
        return styleParser;
    }

    @Override
    public String getName() {
        return "grid-view";
    }

    /**
     * Returns the same style parser as getStyleParser, whatever view is passed.
     */
    @Override
    public ListStyleParser getLayoutView(ListContainerView view) {
        return getStyleParser(view);
    }

    @Override
    public ListContainerView createLayoutConfig(AttributeMap attributeMap) {
        return new GridLayoutConfig(getFrameworkContext());
    }
}
