/*
 * Applies a list node's attributes. The ViewComponent base handles its own attributes first, then
 * every key is offered to applyAttribute, which subclasses extend. Here only "data" has an effect:
 * it replaces the adapter's items.
 */
package com.dorrobex.core.ui.widget.list;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;

/**
 * The attribute handler of list views: every key goes to applyAttribute; "data" (an array) sets
 * the items the cells are bound to.
 */
public class ListStyleParser extends ViewComponent<ListContainerView> {

    public ListStyleParser(ComponentContext ctx) {
        super(ctx);
    }

    @Override
    public void applyAttributes(ListContainerView view, AttributeMap attributes) {
        super.applyAttributes(view, attributes);
        for (String name : attributes.keySet()) {
            applyAttribute(name, attributes, view);
        }
    }

    protected void applyAttribute(String name, AttributeMap attributes, ListContainerView view) {
        if ("data".equals(name)) {
            // Each "data" value replaces the whole item list and triggers notifyDataSetChanged.
            view.getDataAdapter().setData(attributes.getObjectList(name));
        }
    }

    /** A css length in px; 0 when unparsable. */
    protected float parseLength(String value) {
        CssValue v = CssParser.parse(value);
        // Unparsable input gives 0 instead of an error; parsed values go through the page style
        // sheet's pixel conversion.
        return v == null ? 0 : getContext().getStyleSheet().toPixels(v).floatValue();
    }
}
