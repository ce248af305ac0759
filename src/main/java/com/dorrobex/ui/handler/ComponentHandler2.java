/*
 * Implementations take a typed view; FocusEventListener reads an input's "value" through
 * getProperty when it sends focus events.
 */
package com.dorrobex.ui.handler;

import com.dorrobex.ui.AttributeMap;

/**
 * Attribute handler of one view type: applies the attributes left after the style chain and
 * answers property reads from script.
 */
public interface ComponentHandler2<T> {

    void applyAttributes(T view, AttributeMap attributes);

    Object getProperty(T view, String name);
}
