package com.uzmap.pkg.uzcore.frame;

import java.util.HashMap;
import java.util.Map;

/** Event handlers by event name; several handlers may share a name. */
public class EventHandlerRegistry {

    private final Map<String, HandlerList> handlers = new HashMap<>();

    public void register(String name, EventDispatcher.EventHandler handler) {
        HandlerList list = handlers.get(name);
        if (list == null) {
            list = new HandlerList();
            handlers.put(name, list);
        }
        list.add(handler);
    }

    /** Removes every handler of the name; null when none was registered. */
    public Object unregister(String name) {
        return handlers.remove(name);
    }

    public boolean isRegistered(String name) {
        HandlerList list = handlers.get(name);
        return list != null && !list.isEmpty();
    }

    /** Never null: an empty list when the name has no handler. A copy, so handlers may change it while called. */
    public HandlerList getHandlers(String name) {
        HandlerList list = new HandlerList();
        HandlerList registered = handlers.get(name);
        if (registered != null)
            list.addAll(registered);
        return list;
    }

    public void clearAll() {
        handlers.clear();
    }
}
