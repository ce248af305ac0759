/*
 * Relays a navigator's outcome to script. onResult sends success or fail depending on ok, and
 * onFinish sends complete. Each is skipped unless its flag was enabled by the matching listen
 * setter.
 */
package com.dorrobex.a.i.navigator;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.EventCallback;

/**
 * Sends a navigator's success, fail and complete events to script while each is listened to.
 */
public class NavigatorHelper {
    private final ComponentContext context;
    private final Navigator navigator;
    private boolean success;
    private boolean fail;
    private boolean complete;

    public NavigatorHelper(ComponentContext context, Navigator navigator) {
        this.context = context;
        this.navigator = navigator;
    }

    public void listenSuccess(boolean enable) {
        success = enable;
    }

    public void listenFail(boolean enable) {
        fail = enable;
    }

    public void listenComplete(boolean enable) {
        complete = enable;
    }

    public void onResult(boolean ok) {
        // The flag checked depends on the outcome, so an ok result with only fail listened to
        // sends nothing.
        if (ok ? success : fail) {
            send(ok ? "success" : "fail");
        }
    }

    public void onFinish() {
        if (complete) {
            send("complete");
        }
    }

    private void send(String event) {
        // The callback is found by the navigator object, and the events carry no payload.
        EventCallback callback = context.getEventRegistry().findCallback(navigator);
        if (callback != null) {
            callback.dispatch(event);
        }
    }
}
