/*
 * Holds, for one view, which attribute is bound to which data path, plus the component type whose
 * handler applies them. keySet goes through the attributes in the order they were first put.
 */
package com.dorrobex.ui.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A view's deferred "$bind" attributes: attribute name to data path, with the component type whose
 * handler applies them.
 */
public class ViewAttributes {

    private final String type;
    private final Map<String, String> bindings = new LinkedHashMap<>();

    public ViewAttributes(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void putBinding(String attribute, String path) {
        // Binding an attribute again replaces its path but keeps its first position.
        bindings.put(attribute, path);
    }

    public String get(String attribute) {
        return bindings.get(attribute);
    }

    public Set<String> keySet() {
        return bindings.keySet();
    }
}
