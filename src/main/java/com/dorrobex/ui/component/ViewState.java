/*
 * A plain holder of mutable fields. hasKey compares a candidate with the stored scope key. The
 * events set and the bindings are created once and never replaced, so callers change them in
 * place.
 */
package com.dorrobex.ui.component;

import com.dorrobex.data.ViewBindings;
import com.dorrobex.ui.AttributeMap;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Framework state kept on a view (under a tag key): its style name and id, its scope key, the
 * events named on it, the elements of a re-parent and its data-* properties.
 */
public class ViewState {

    private String key;
    private String id;
    private String name;
    private AttributeMap attributes;
    /**
     * Duplicate events are ignored and insertion order is kept.
     */
    private final Set<String> events = new LinkedHashSet<>();
    private final ViewBindings bindings = new ViewBindings();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean hasKey(String key) {
        // A null candidate never matches, even when the stored key is also null.
        return key != null && key.equals(this.key);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addEvent(String event) {
        events.add(event);
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributeMap attributes) {
        this.attributes = attributes;
    }

    public void setProperty(String property, Object value) {
        // Goes into the single ViewBindings object that getBindings returns.
        bindings.put(property, value);
    }

    public ViewBindings getBindings() {
        return bindings;
    }
}
