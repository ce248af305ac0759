/*
 * Passes a frame group's page changes to script. Each change is packed into an AttributeMap and
 * dispatched through the node's context under the node's id and the configured event name.
 */
package com.dorrobex.frame;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.bridge.NodeInfo;
import com.dorrobex.web.frame.FrameData;
import com.dorrobex.web.frame.FrameLoader;

/**
 * Reports a frame group's page changes to the page script as the node's event, while active.
 */
public class UrlFrameLoader implements FrameLoader {

    private final NodeInfo node;
    private final String eventName;
    private boolean active;

    public UrlFrameLoader(NodeInfo node, String eventName) {
        this.node = node;
        this.eventName = eventName;
    }

    /**
     * Starts inactive, so nothing is dispatched until setActive(true). Changes that arrive while
     * inactive are dropped, not queued.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Sends {index, name}; name is null for a page without a frame. */
    @Override
    public void onFrameChanged(int index, FrameData frame) {
        if (!active) {
            return;
        }
        AttributeMap data = new AttributeMap();
        data.set("index", index);
        // The name key is always set, even to null, so script can read it.
        data.set("name", frame != null ? frame.getName() : null);
        node.getContext().dispatchEvent(node.getId(), eventName, data);
    }
}
