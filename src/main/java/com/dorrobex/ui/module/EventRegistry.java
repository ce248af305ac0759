/*
 * Keeps arbitrary listener objects in a list per id, so one id can carry several kinds at once,
 * and finds or removes them by class. It also turns a view into an EventCallback by asking the
 * context's ViewFinder for the id the view was registered under.
 */
package com.dorrobex.ui.module;

import android.view.View;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.EventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listener objects kept per id (a TouchHandler, a layout listener, ...), found again by class.
 */
public class EventRegistry {

    private final ComponentContext context;
    /**
     * Lists keep insertion order and allow duplicates; an id with no list yet gets one on its
     * first put.
     */
    private final Map<String, List<Object>> entries = new HashMap<>();

    public EventRegistry(ComponentContext context) {
        this.context = context;
    }

    public void put(String id, Object listener) {
        List<Object> list = entries.get(id);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(id, list);
        }
        list.add(listener);
    }

    public void register(String id, Object listener) {
        put(id, listener);
    }

    public <E> E get(String id, Class<E> type) {
        List<Object> list = entries.get(id);
        if (list != null) {
            for (Object o : list) {
                // isInstance matches subclasses too, so the first entry of the type or of a
                // subtype wins.
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
        }
        return null;
    }

    public <E> E find(String id, Class<E> type) {
        return get(id, type);
    }

    public <E> E remove(String id, Class<E> type) {
        List<Object> list = entries.get(id);
        if (list != null) {
            for (Iterator<Object> it = list.iterator(); it.hasNext(); ) {
                Object o = it.next();
                // Only the first match is removed; another listener of the same class under the id
                // stays.
                if (type.isInstance(o)) {
                    it.remove();
                    return type.cast(o);
                }
            }
        }
        return null;
    }

    public void removeAll(String id) {
        entries.remove(id);
    }

    /** The event sink of a registered view, or null for a view the page does not know. */
    public EventCallback findCallback(View view) {
        String id = context.getViewFinder().lookupId(view);
        // A fresh callback is built on every call; nothing is cached here.
        return id == null ? null : new EventCallback(context, id);
    }

    public EventCallback getEmitter(View view) {
        return findCallback(view);
    }
}
