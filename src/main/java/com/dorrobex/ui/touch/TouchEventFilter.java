package com.dorrobex.ui.touch;

import com.dorrobex.ui.bridge.NodeInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Decides when the one handler serving a group of events is attached or detached: it is attached
 * when any of them is enabled and detached when the node keeps none of them.
 */
public class TouchEventFilter {

    private final List<String> events;

    public TouchEventFilter(String[] events) {
        this.events = Arrays.asList(events);
    }

    public boolean contains(String event) {
        return events.contains(event);
    }

    public boolean shouldAttach(String event, boolean enable) {
        return enable;
    }

    public boolean shouldDetach(String event, boolean enable, NodeInfo node) {
        if (enable) {
            return false;
        }
        if (node != null) {
            for (String e : events) {
                if (node.hasEvent(e)) return false;
            }
        }
        return true;
    }
}
