/*
 * Base for modules that own one Android view type T: it creates and tags views, wires touch,
 * focus, gesture and layout listeners, sends attribute updates through an AttributeDispatcher to
 * an optional handler, and tears views down recursively. The untyped ModuleBase entry points
 * (setup, update, setEventEnabled, getAttribute, invoke, destroy) cast their view and forward to
 * the typed methods. Listeners live in the context's event registry keyed by the view id, so
 * setupView must run before touch events are enabled, because addGestureListener and
 * removeGestureListener look up the TouchHandler that bindTouchListeners stored there. removeView
 * clears every registry entry for the id.
 */
package com.dorrobex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.bridge.NodeInfo;
import com.dorrobex.ui.component.event.EventBinder;
import com.dorrobex.ui.component.event.EventNames;
import com.dorrobex.ui.component.event.FocusListener;
import com.dorrobex.ui.component.event.GestureHandler;
import com.dorrobex.ui.component.event.LayoutChangeListener;
import com.dorrobex.ui.component.event.TouchHandler;
import com.dorrobex.layout.style.AttributeDispatcher;
import com.dorrobex.layout.style.ViewHelper;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.module.EventRegistry;
import com.dorrobex.ui.module.ModuleBase;
import com.dorrobex.ui.module.ViewFinder;
import com.dorrobex.ui.touch.TouchEventFilter;
import com.dorrobex.ui.css.StyleRule;
import com.dorrobex.ui.css.state.ViewStates;

public abstract class ViewModule<T extends View> extends ModuleBase {
    /**
     * Touch and long-press names; applyEvent sends any of these to the gesture attach/detach
     * branch, unless EventNames.isSupported claims the name first, since that test runs before
     * this one.
     */
    private static final String[] EVENTS = {"touchstart", "touchmove", "touchend", "touchcancel", "longpress"};
    private final ComponentContext frameworkContext;
    /**
     * Sees every attribute map in updateView first; only what it returns goes on to the handler.
     */
    private AttributeDispatcher attributeDispatcher;
    private final TouchEventFilter touchEventFilter;

    protected abstract T createView(AttributeMap attributeMap);

    public ViewModule(ComponentContext frameworkContext) {
        super(frameworkContext);
        this.frameworkContext = frameworkContext;
        this.attributeDispatcher = new AttributeDispatcher(frameworkContext);
        this.touchEventFilter = new TouchEventFilter(EVENTS);
    }

    /**
     * Destroys each registered child through the module named by the child's view tag, which
     * createViewFor set. Walking from the last index down keeps the indices still to visit valid
     * if destroying a child detaches it from this container. Children with no registered id are
     * left attached.
     */
    private void releaseChildren(ViewGroup container) {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View childView = container.getChildAt(i);
            String key = getViewManager().lookupId(childView);
            if (key != null) {
                this.frameworkContext.getModuleManager().getModule(ViewHelper.getViewTag(childView)).destroy(childView);
            }
        }
    }

    /**
     * Hook for invokeMethod: every method name except getBoundingClientRect lands here, and the
     * default answers null.
     */
    protected Object dispatchProperty(T view, String name, AttributeMap options, InvokeCallback callback) {
        return null;
    }

    /**
     * Hook for events that none of applyEvent's own branches claim; the default ignores them.
     */
    protected void onEventChanged(String id, T view, String event, boolean enable) {
    }

    protected Object getBridgeObject() {
        return null;
    }

    /** The attribute handler of a view of this module; null when the module has none. */
    public ComponentHandler2 getHandler(Object view) {
        return null;
    }

    public final View findView(String id) {
        return getViewManager().find(id, View.class);
    }

    public final <E> E findComponent(String id, Class<E> type) {
        return getEventManager().get(id, type);
    }

    public final NodeInfo getNodeInfo(View view) {
        return getViewManager().getNodeByView(view);
    }

    public final NodeInfo getNodeInfoById(String id) {
        return getViewManager().getNodeById(id);
    }

    /**
     * Picks one route per event name, in priority order: events EventNames supports are bound by
     * EventBinder, names in EVENTS toggle a GestureHandler, resize toggles a layout listener, and
     * anything else goes to onEventChanged.
     */
    public void applyEvent(String id, T view, String event, boolean enable) {
        if (EventNames.isSupported(event)) {
            // For supported events the node info and TouchHandler come from the owning component
            // when the view's unique id carries a type prefix that resolves to a view; otherwise
            // they come from the view itself.
            String uniqueId = ComponentBuilder.getUniqueId(view);
            View compView = uniqueId != null ? findView(ComponentBuilder.getTypePrefix(uniqueId)) : null;
            if (compView == null) {
                compView = view;
            }
            NodeInfo compInfo = getNodeInfo(compView);
            EventBinder.bind(view, event, enable, compInfo, findComponent(compInfo.getId(), TouchHandler.class));
        } else if (this.touchEventFilter.contains(event)) {
            // The filter decides both ways: an enable that shouldAttach rejects, or a disable that
            // shouldDetach rejects, changes nothing.
            if (this.touchEventFilter.shouldAttach(event, enable)) {
                addGestureListener(id);
                view.setClickable(true);
            } else if (this.touchEventFilter.shouldDetach(event, enable, getNodeInfoById(id))) {
                removeGestureListener(id);
            }
        } else if (event.equals("resize")) {
            if (enable) {
                addLayoutListener(id);
            } else {
                removeLayoutListener(id);
            }
        } else {
            onEventChanged(id, view, event, enable);
        }
    }

    /**
     * Registers one TouchHandler per id; it is the object applyEvent and the gesture methods fetch
     * later. The context's FocusListener serves both as the view's focus listener and as the touch
     * handler's focus listener.
     */
    private void bindTouchListeners(String id, View view) {
        TouchHandler touchHandler = new TouchHandler();
        getEventManager().put(id, touchHandler);
        FocusListener focusListener = this.frameworkContext.getFocusListener();
        touchHandler.setFocusListener(focusListener);
        view.setOnTouchListener(touchHandler);
        view.setOnFocusChangeListener(focusListener);
    }

    public final Object getProperty(T view, String name) {
        // This name is answered by the module itself, before any handler is consulted, and does
        // not depend on the view.
        if ("bridge-object".equals(name)) {
            return getBridgeObject();
        }
        ComponentHandler2<T> handler = getHandler(view);
        if (handler != null) {
            return handler.getProperty(view, name);
        }
        return null;
    }

    public final Object invokeMethod(T view, String name, AttributeMap options, InvokeCallback callback) {
        if (!name.equals("getBoundingClientRect")) {
            return dispatchProperty(view, name, options, callback);
        }
        return getViewBounds(view);
    }

    private Object getViewBounds(View view) {
        return ViewHelper.getViewBounds(view);
    }

    /**
     * The tag set here is the module name that releaseChildren later uses to find the module that
     * must destroy this view.
     */
    public final T createViewFor(String id, AttributeMap options) {
        T view = createView(options);
        ViewHelper.setViewTag(view, getName());
        return view;
    }

    @Override
    public Object create(String id, AttributeMap options) {
        return createViewFor(id, options);
    }

    /**
     * Listeners are bound before any attributes are applied. Stylesheet attributes are merged into
     * the module defaults and the rule's state styles installed. With neither defaults nor a
     * matching rule, no update runs.
     */
    public void setupView(String id, T view) {
        if (view != null) {
            // Listeners come first so the TouchHandler exists under id before any attribute update
            // or event toggle can look it up.
            bindTouchListeners(id, view);
            AttributeMap defaultOptions = getDefaultOptions();
            StyleRule styleRule = this.frameworkContext.getStyleSheet().match(view);
            if (styleRule != null) {
                AttributeMap styleOptions = styleRule.getAttributes();
                if (defaultOptions == null) {
                    defaultOptions = new AttributeMap();
                }
                defaultOptions.mergeFrom(styleOptions);
                // Covers state indexes 0 to STATE_COUNT - 1 and skips any state for which the rule
                // has no attributes.
                for (int i = 0; i < ViewStates.STATE_COUNT; i++) {
                    if (styleRule.getChildAttributes(i) != null) {
                        ViewStates.applyIndexed(view, i, styleRule.getChildAttributes(i));
                    }
                }
            }
            if (defaultOptions != null) {
                updateView(id, view, defaultOptions);
            }
        }
    }

    public void updateView(String id, T view, AttributeMap options) {
        // Only the attributes the dispatcher leaves over reach the handler. A null or blank
        // rest applies nothing.
        AttributeMap optionDiff = this.attributeDispatcher.apply(view, options);
        if (optionDiff != null && !optionDiff.isBlank()) {
            ComponentHandler2<T> handler = getHandler(view);
            if (handler != null) {
                handler.applyAttributes(view, optionDiff);
            }
        }
    }

    protected AttributeMap getDefaultOptions() {
        return null;
    }

    /**
     * Relies on the TouchHandler that bindTouchListeners registered under id; at most one
     * GestureHandler is added however often the event is enabled.
     */
    private void addGestureListener(String id) {
        TouchHandler touchHandler = findComponent(id, TouchHandler.class);
        if (!touchHandler.hasHandler(GestureHandler.class)) {
            touchHandler.addHandler(new GestureHandler(this.frameworkContext, findView(id)));
        }
    }

    private void removeGestureListener(String id) {
        findComponent(id, TouchHandler.class).removeHandler(GestureHandler.class);
    }

    /**
     * Each call builds a fresh listener and stores it in the registry under id, which is where
     * removeLayoutListener takes it from to detach it.
     */
    private void addLayoutListener(String id) {
        LayoutChangeListener listener = new LayoutChangeListener(this.frameworkContext);
        findView(id).addOnLayoutChangeListener(listener);
        getEventManager().put(id, listener);
    }

    private void removeLayoutListener(String id) {
        findView(id).removeOnLayoutChangeListener(getEventManager().remove(id, LayoutChangeListener.class));
    }

    public final Context getContext() {
        return this.frameworkContext.getContext();
    }

    public final ComponentContext getFrameworkContext() {
        return this.frameworkContext;
    }

    public final ViewFinder getViewManager() {
        return this.frameworkContext.getViewFinder();
    }

    public final EventRegistry getEventManager() {
        return this.frameworkContext.getEventRegistry();
    }

    /**
     * These adapters cast the untyped view to T; under erasure the cast is unchecked, so an object
     * of the wrong type fails only where code uses the concrete type.
     */
    @Override
    public void setup(String id, Object view) {
        setupView(id, (T) view);
    }

    @Override
    public void setEventEnabled(String id, Object view, String event, boolean enable) {
        applyEvent(id, (T) view, event, enable);
    }

    @Override
    public void update(String id, Object view, AttributeMap options) {
        updateView(id, (T) view, options);
    }

    @Override
    public Object getAttribute(Object view, String name) {
        return getProperty((T) view, name);
    }

    @Override
    public Object invoke(Object view, String name, AttributeMap options, InvokeCallback callback) {
        return invokeMethod((T) view, name, options, callback);
    }

    /**
     * Children are released first, while still attached, then the view leaves its parent, then its
     * id mapping and every listener registered under that id are dropped. A null view returns at
     * once, and a view with no id skips only the registry cleanup.
     */
    public void removeView(T view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            releaseChildren((ViewGroup) view);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        String id = getViewManager().lookupId(view);
        if (id != null) {
            getViewManager().remove(id);
            getEventManager().removeAll(id);
        }
    }

    @Override
    public void destroy(Object view) {
        removeView((T) view);
    }
}
