/*
 * Wraps an AttributeTable so a view's data properties are read, written and listed by name; put
 * returns whatever putAttribute returns.
 */
package com.dorrobex.data;

import java.util.Set;

/**
 * A view's data-* properties, stored in an AttributeTable (null removes, equal values are kept).
 */
public class ViewBindings {

    private final AttributeTable table = new AttributeTable();

    public Object put(String property, Object value) {
        return table.putAttribute(property, value);
    }

    public Object get(String property) {
        return table.get(property);
    }

    @SuppressWarnings("unchecked")
    public Set<String> keySet() {
        return table.keySet();
    }
}
