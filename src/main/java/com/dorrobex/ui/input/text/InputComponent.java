/*
 * Provides the "input" view module, which builds InputEditText views and hands all attribute reads
 * and writes to one shared InputAttributes. The "focus" and "blur" method calls move focus and the
 * keyboard. Event enabling attaches or drops listeners for focus, confirm and keyboard-height
 * events, and passes other events to the superclass. Removing and destroying a view both go
 * through detachView, which blurs the view and unregisters its keyboard-height listener before the
 * superclass removal.
 */
package com.dorrobex.ui.input.text;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.component.event.EventNames;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.module.EventRegistry;
import com.evdavex.common.input.KeyboardHeightMonitor;

public class InputComponent<T> extends ViewModule {

    /**
     * One instance serves every view of this module; getAttributes returns it regardless of the
     * view passed.
     */
    private final InputAttributes attributes;

    public InputComponent(ComponentContext c) {
        super(c);
        attributes = new InputAttributes(c);
    }

    /**
     * Only toggles a confirm holder already present on the view; without one, the call has no
     * effect.
     */
    private void setConfirmEnabled(String event, InputEditText view, String eventName, boolean enabled) {
        ConfirmHolder holder = view.getConfirmHolder();
        if (holder != null) {
            holder.setEnabled(enabled);
        }
    }

    private void setFocusListener(String event, InputEditText view, String eventName, boolean enabled) {
        EventRegistry eventManager = getEventManager();

        if (enabled) {
            // The listener is added both to the view, which keeps one per event name and finds it
            // again when the event is disabled, and to the event registry under the view id.
            FocusEventListener listener = new FocusEventListener(view, eventName, getHandler(view));
            view.setFocusEventListener(listener);
            eventManager.register(event, listener);
        } else {
            // Disabling looks the listener up by event name and removes it from the view only when
            // one is found.
            FocusEventListener listener = view.getFocusEventListener(eventName);
            if (listener != null) {
                view.removeFocusEventListener(listener);
            }
        }
    }

    private void setKeyboardHeightListener(String event, InputEditText view, String eventName, boolean enabled) {
        // The current listener is read before any change, so after enabling twice only the newest
        // listener remains registered with the monitor.
        KeyboardHeightListener oldListener = view.getKeyboardHeightListener();

        if (enabled) {
            KeyboardHeightListener listener = new KeyboardHeightListener(view, getHandler(view));
            view.setKeyboardHeightListener(listener);
            KeyboardHeightMonitor.register(getContext(), listener);
        } else {
            view.removeKeyboardHeightListener(oldListener);
        }
        // The previous listener is always unregistered
        KeyboardHeightMonitor.unregister(getContext(), oldListener);
    }

    @Override
    public View createView(final AttributeMap options) {
        return newInputView(options);
    }


    @Override
    public ComponentHandler2 getHandler(Object view) {
        return getAttributes((InputEditText) view);
    }

    public InputAttributes getAttributes(InputEditText view) {
        return attributes;
    }


    /**
     * The names exposed to the bridge, matching the two cases callMethod handles.
     */
    private static String[] events = new String[]{"focus", "blur"};

    @Override
    public Object dispatchProperty(View view, String method, AttributeMap options, InvokeCallback callback) {
        return callMethod((InputEditText) view, method, options, callback);
    }

    /**
     * "focus" focuses the view and shows the keyboard, while "blur" goes through the framework's
     * focus controller. Any other name is ignored, and the result is always null.
     */
    public Object callMethod(final InputEditText view, String method, AttributeMap options, InvokeCallback callback) {
        switch (method) {
            case "focus":
                InputAttributes.setFocused(view, true);
                break;
            case "blur":
                getFrameworkContext().getFocusController().blur(view);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "input";
    }

    @Override
    public void applyEvent(String event, View view, String eventName, boolean enabled) {
        setEventListener(event, (InputEditText) view, eventName, enabled);
    }

    public void setEventListener(String event, InputEditText view, String eventName, boolean enabled) {
        // Focus events are checked first, then "confirm" and "keyboardheightchange"; anything else
        // falls through to the superclass handling.
        if (EventNames.isFocusEvent(eventName)) {
            setFocusListener(event, view, eventName, enabled);
        } else if ("confirm".equals(eventName)) {
            setConfirmEnabled(event, view, eventName, enabled);
        } else if ("keyboardheightchange".equals(eventName)) {
            setKeyboardHeightListener(event, view, eventName, enabled);
        } else {
            super.applyEvent(event, view, eventName, enabled);
        }
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap options = new AttributeMap();
        options.set("height", 31);
        options.set("width", 160);
        return options;
    }

    public InputEditText newInputView(final AttributeMap options) {
        // The options are not used; every view starts from the framework context alone.
        return new InputEditText(getFrameworkContext());
    }

    @Override
    public void removeView(View view) {
        detachView((InputEditText) view);
    }

    /**
     * Blurring first releases focus before the view is removed, and the keyboard-height listener
     * is unregistered so the monitor no longer calls into a removed view.
     */
    public void detachView(InputEditText view) {
        getFrameworkContext().getFocusController().blur(view);
        KeyboardHeightListener listener = view.getKeyboardHeightListener();
        if (listener != null) {
            KeyboardHeightMonitor.unregister(getContext(), listener);
        }
        super.removeView(view);
    }

    @Override
    public void destroy(Object view) {
        detachView((InputEditText) view);
    }

    @Override
    public final Object getBridgeObject() {
        return ComponentBuilder.buildJsMethods(events);
    }

}
