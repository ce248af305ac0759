/*
 * Connects the ComponentHandler calls to the module hooks. createView goes to create,
 * onViewCreated registers the target with the ViewFinder before setup, and setAttributes goes to
 * update. setEvent records the event on the node before calling setEventEnabled. The bridge
 * methods are final, so subclasses change behaviour only through the hooks, whose defaults do
 * nothing or return null.
 */
package com.dorrobex.ui.module;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.bridge.NodeInfo;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.handler.ComponentHandler;

/**
 * A module: the registry entry for one type, named by getName(). It creates, sets up, updates and
 * destroys its targets, turns their events on and off and answers script calls. The
 * ComponentHandler methods that ComponentBuilder calls lead to these.
 */
public abstract class ModuleBase<T> implements ComponentHandler {

    /**
     * Null when the no-argument constructor was used; registration, findInstance and setEvent all
     * read it.
     */
    protected ComponentContext context;

    protected ModuleBase() {
    }

    protected ModuleBase(ComponentContext context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract Object create(String id, AttributeMap options);

    public void setup(String id, Object target) {
    }

    public void update(String id, Object target, AttributeMap options) {
    }

    public void setEventEnabled(String id, Object target, String event, boolean enable) {
    }

    public Object getAttribute(Object target, String name) {
        return null;
    }

    public Object invoke(Object target, String method, AttributeMap options, InvokeCallback callback) {
        return null;
    }

    public void destroy(Object target) {
    }

    /** The instance a script handle names: the object itself, or the one registered under that id. */
    protected <E> E findInstance(Object handle, Class<E> type) {
        // A handle of the wanted type is returned as it is; a string is looked up as an id, and
        // any other handle gives null.
        if (type.isInstance(handle)) {
            return type.cast(handle);
        }
        return handle instanceof String ? context.getViewFinder().find((String) handle, type) : null;
    }

    @Override
    public final Object createView(String id, AttributeMap node) {
        return create(id, node);
    }

    /** Registers the target under its id, then sets it up. */
    @Override
    public final void onViewCreated(String id, Object view) {
        // A target without an id, or a null target, is not registered, but setup still runs with
        // it.
        if (id != null && view != null) {
            context.getViewFinder().register(id, view, new NodeInfo(id, getName(), this, context));
        }
        setup(id, view);
    }

    @Override
    public final void setAttributes(String id, Object view, AttributeMap attributes) {
        update(id, view, attributes);
    }

    @Override
    public final void setEvent(String id, Object view, String event, boolean enable) {
        // View targets are looked up by identity in the ViewFinder and other targets by id; when
        // no node is found, the event is not recorded but the hook still runs.
        NodeInfo info = view instanceof View ? context.getViewFinder().getNodeByView((View) view)
                : context.getViewFinder().getNodeById(id);
        if (info != null) {
            if (enable) {
                info.getEvents().add(event);
            } else {
                info.getEvents().remove(event);
            }
        }
        setEventEnabled(id, view, event, enable);
    }
}
