/*
 * Module calls for a node: create its view, tell the module it was created, set attributes, and
 * turn events on or off.
 */
package com.dorrobex.ui.handler;

import com.dorrobex.ui.AttributeMap;

/**
 * What ComponentBuilder calls on the module registered for a node's type.
 */
public interface ComponentHandler {

    Object createView(String id, AttributeMap node);

    void onViewCreated(String id, Object view);

    void setAttributes(String id, Object view, AttributeMap attributes);

    void setEvent(String id, Object view, String event, boolean enable);
}
