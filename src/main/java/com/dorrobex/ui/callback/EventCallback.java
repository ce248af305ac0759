/*
 * Ties one node id to a context, so a view can send events without knowing its own id. Each event
 * goes straight to ComponentContext.dispatchEvent, which drops it when no listener is set.
 */
package com.dorrobex.ui.callback;

import com.dorrobex.ui.ComponentContext;

/**
 * A view's event sink: sends named events of one node to the page's event listener.
 */
public class EventCallback {

    private final ComponentContext context;
    private final String nodeId;

    public EventCallback(ComponentContext context, String nodeId) {
        this.context = context;
        this.nodeId = nodeId;
    }

    public void dispatch(String event) {
        // Sends the event with null data.
        dispatch(event, null);
    }

    public void dispatch(String event, Object data) {
        context.dispatchEvent(nodeId, event, data);
    }
}
