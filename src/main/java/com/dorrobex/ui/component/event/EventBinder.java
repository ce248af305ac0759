/*
 * Wires a view's click-type events to the script and always reports them under the component
 * root's node id, not the view's own. A long tap uses a long-click listener. Click and tap are
 * caught by an accessibility delegate that hears the click notice performClick sends, so the
 * view's own click listener stays in place.
 */
package com.dorrobex.ui.component.event;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.dorrobex.ui.bridge.NodeInfo;
import com.dorrobex.ui.callback.EventCallback;

/**
 * Binds click-type events of a view to the script, reported under the node of its component root.
 */
public final class EventBinder {

    private EventBinder() {
    }

    public static void bind(View view, final String event, boolean enable, NodeInfo root, TouchHandler rootHandler) {
        final EventCallback callback = new EventCallback(root.getContext(), root.getId());
        if ("longtap".equals(event)) {
            // The listener returns true and so consumes the long press, which means no click
            // follows it. Disabling sets the listener to null.
            view.setOnLongClickListener(enable ? v -> {
                callback.dispatch(event);
                return true;
            } : null);
        } else {
            // A click reports every click-type event the node has enabled now. It is heard through
            // the notice that performClick sends, so the click listener the component set itself
            // (a submit button's, a navigator's) stays.
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                        // The root's events are read when the click happens, not when binding, and
                        // are copied to an array first. If both click and tap are enabled, one
                        // click dispatches twice.
                        for (String e : root.getEvents().toArray(new String[0])) {
                            if (EventNames.isSupported(e) && !"longtap".equals(e)) {
                                callback.dispatch(e);
                            }
                        }
                    }
                    super.sendAccessibilityEvent(host, eventType);
                }
            });
            if (enable) {
                view.setClickable(true);
            }
        }
    }
}
