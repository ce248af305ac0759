/*
 * Maps each node id both to the target a module created and to its NodeInfo, in two maps that
 * register and remove always change together. Lookups run by id, by type, or in reverse from a
 * target to its id.
 */
package com.dorrobex.ui.module;

import android.view.View;

import com.dorrobex.ui.bridge.NodeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's nodes by id: each target a module created, with its NodeInfo.
 */
public class ViewFinder {

    private final Map<String, Object> targets = new LinkedHashMap<>();
    private final Map<String, NodeInfo> nodes = new LinkedHashMap<>();

    public void register(String id, Object target, NodeInfo info) {
        targets.put(id, target);
        nodes.put(id, info);
    }

    public <E> E find(String id, Class<E> type) {
        Object target = id == null ? null : targets.get(id);
        // A target of another type gives null, as does an unknown or null id.
        return type.isInstance(target) ? type.cast(target) : null;
    }

    public <E> Iterable<E> findAll(Class<E> type) {
        List<E> result = new ArrayList<>();
        for (Object target : targets.values()) {
            if (type.isInstance(target)) {
                result.add(type.cast(target));
            }
        }
        return result;
    }

    public NodeInfo getNodeById(String id) {
        return id == null ? null : nodes.get(id);
    }

    public NodeInfo getNodeByView(View view) {
        return getNodeById(lookupId(view));
    }

    public String lookupId(Object target) {
        for (Map.Entry<String, Object> e : targets.entrySet()) {
            // Compared by identity in registration order, so an object under two ids yields the
            // first id; the search is linear in the number of nodes.
            if (e.getValue() == target) {
                return e.getKey();
            }
        }
        return null;
    }

    public void remove(String id) {
        targets.remove(id);
        nodes.remove(id);
    }
}
