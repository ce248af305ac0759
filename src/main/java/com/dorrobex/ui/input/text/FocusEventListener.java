/*
 * Turns the input's focus changes into script events. InputEditText calls onFocusChanged on every
 * listener it holds. Each listener sends only when it is enabled and the change matches its event
 * name, and it adds the value its handler reports.
 */
package com.dorrobex.ui.input.text;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * Sends one focus-type event ("focus" when the input gains focus, "blur" when it loses it) with
 * the input's value, read through its handler. A disabled listener sends nothing.
 */
public class FocusEventListener {

    private final InputEditText view;
    private final String eventName;
    private final ComponentHandler2 handler;
    private boolean enabled = true;

    public FocusEventListener(InputEditText view, String eventName, ComponentHandler2 handler) {
        this.view = view;
        this.eventName = eventName;
        this.handler = handler;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void onFocusChanged(boolean focused) {
        // A listener named "focus" fires only on gain; any other name fires only on loss, so a
        // "blur" listener is skipped when focused is true.
        if (!enabled || focused != "focus".equals(eventName)) {
            return;
        }
        EventCallback callback = view.getFrameworkContext().getEventRegistry().findCallback(view);
        if (callback != null) {
            // Without a handler, the value is sent as null.
            callback.dispatch(eventName, AttributeMap.of("value", handler != null ? handler.getProperty(view, "value") : null));
        }
    }
}
