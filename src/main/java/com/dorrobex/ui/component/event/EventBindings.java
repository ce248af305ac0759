/*
 * Holds the method and property names a component publishes and turns them into JS object text
 * through ComponentBuilder.
 */
package com.dorrobex.ui.component.event;

import com.dorrobex.ui.component.ComponentBuilder;

/**
 * The script methods and properties a component publishes.
 */
public class EventBindings {

    private String[] methods;
    private String[] properties;

    public void setMethods(String[] methods) {
        this.methods = methods;
    }

    public void setProperties(String[] properties) {
        this.properties = properties;
    }

    /** The JS object text that publishes them. */
    @Override
    public String toString() {
        // Any array whose setter was never called is passed on as null.
        return ComponentBuilder.buildJsObject(methods, properties);
    }
}
