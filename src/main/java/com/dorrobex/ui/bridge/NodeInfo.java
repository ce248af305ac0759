/*
 * A node's id, type, owning module and context are fixed at construction. Only the set of enabled
 * events changes, and callers change it through the set that getEvents returns.
 */
package com.dorrobex.ui.bridge;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.module.ModuleBase;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the framework knows of a created node: its id, its type, the module that made it and the
 * events the script enabled on it.
 */
public class NodeInfo {

    private final String id;
    private final String type;
    private final ModuleBase module;
    private final ComponentContext context;
    /**
     * Keeps insertion order and ignores duplicates. getEvents hands out this live set and hasEvent
     * reads it.
     */
    private final Set<String> events = new LinkedHashSet<>();

    public NodeInfo(String id, String type, ModuleBase module, ComponentContext context) {
        this.id = id;
        this.type = type;
        this.module = module;
        this.context = context;
    }

    public ComponentContext getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public ModuleBase getModule() {
        return module;
    }

    public Set<String> getEvents() {
        return events;
    }

    public boolean hasEvent(String event) {
        return events.contains(event);
    }
}
