/*
 * Observes keyboard changes for one input and forwards them as "keyboardheightchange" through the
 * input's event callback, with the height converted by PixelUtil.toDp.
 */
package com.dorrobex.ui.input.text;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.util.PixelUtil;
import com.evdavex.device.monitor.KeyboardInfo;
import com.evdavex.device.monitor.KeyboardObserver;

/**
 * Sends "keyboardheightchange" (height in css px) for the focused input, and when the keyboard
 * hides.
 */
public class KeyboardHeightListener implements KeyboardObserver {

    private final InputEditText view;
    private final ComponentHandler2 handler;

    public KeyboardHeightListener(InputEditText view, ComponentHandler2 handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void onKeyboardChanged(KeyboardInfo info) {
        // A shown keyboard is reported only for a focused input, while a hidden keyboard is
        // reported whatever the focus, so each listening input learns that it closed.
        if (info.visible && !view.hasFocus()) {
            return;
        }
        EventCallback callback = view.getFrameworkContext().getEventRegistry().findCallback(view);
        if (callback != null) {
            callback.dispatch("keyboardheightchange", AttributeMap.of("height", PixelUtil.toDp(info.height)));
        }
    }
}
