/*
 * Wraps the AttributeMap it is given without copying it; getName and getUrl read its "name" and
 * "url" keys on each call, and getAttributes returns the same map for the other keys.
 */
package com.dorrobex.web.frame;

import com.dorrobex.ui.AttributeMap;

/**
 * One page of a frame group: the frame's attributes as the script gives them ("name", "url",
 * "headers", "pageParam", ...).
 */
public class FrameData {

    private final AttributeMap attributes;

    public FrameData(AttributeMap attributes) {
        this.attributes = attributes;
    }

    public String getName() {
        return attributes.getString("name");
    }

    public String getUrl() {
        return attributes.getString("url");
    }

    public AttributeMap getAttributes() {
        return attributes;
    }
}
