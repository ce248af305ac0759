/*
 * Acts as a tree root that keeps its own index of descendants registered by the tree builder. It
 * answers key lookups from that index first and then by walking the live subtree. A view matches
 * when ComponentBuilder reports the key as one of its view keys, or when the runtime's view finder
 * gives the key as its id.
 */
package com.dorrobex.core.component.widget.view;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewAttributes;
import com.dorrobex.ui.touch.OrderedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The "view" container and the root of every page tree. A container whose node binds an attribute
 * with "$bind" is a list-cell container: that binding's path is its binding key.
 */
public class ContainerView extends OrderedContainer {

    private final List<View> descendants = new ArrayList<>();

    public ContainerView(ComponentContext context) {
        super(context);
    }

    /**
     * Returns the value under the first key of the container's view attributes, or null if there
     * are none; with several bindings, the one returned depends on the key set's iteration order.
     */
    public String getBindingKey() {
        ViewAttributes bindings = ComponentBuilder.getViewAttributes(this);
        if (bindings == null || bindings.keySet().isEmpty()) {
            return null;
        }
        return bindings.get(bindings.keySet().iterator().next());
    }

    /** Indexes a descendant that the tree builder added under this root. */
    public void addChildView(View child) {
        // Indexed views may also sit in the subtree; checking the index first finds them without a
        // walk.
        descendants.add(child);
    }

    /** The descendant whose scope key or node id is key: indexed ones first, then the subtree. */
    public View findChild(String key) {
        for (View view : descendants) {
            if (matches(view, key)) return view;
        }
        return findIn(this, key);
    }

    private View findIn(ViewGroup group, String key) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (matches(child, key)) return child;
            if (child instanceof ViewGroup) {
                View found = findIn((ViewGroup) child, key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean matches(View view, String key) {
        return ComponentBuilder.hasViewKey(view, key) || key.equals(getRuntime().getViewFinder().lookupId(view));
    }
}
