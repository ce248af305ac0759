package com.dorrobex.ui.component.event;

import android.view.View;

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
            view.setOnLongClickListener(enable ? v -> {
                callback.dispatch(event);
                return true;
            } : null);
        } else {
            view.setOnClickListener(enable ? v -> callback.dispatch(event) : null);
        }
    }
}
