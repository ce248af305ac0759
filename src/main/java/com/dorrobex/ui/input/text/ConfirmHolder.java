/*
 * Handles the keyboard's action key for one InputEditText. While enabled, it sends "confirm" with
 * the current text through the view's event callback. It then asks the focus controller to blur
 * the input unless the input holds focus on confirm.
 */
package com.dorrobex.ui.input.text;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.callback.EventCallback;

/**
 * The input's editor-action handler: when enabled, the keyboard's action key sends "confirm" with
 * the value; the input is then blurred unless confirm-hold is set.
 */
public class ConfirmHolder implements TextView.OnEditorActionListener {

    private final InputEditText view;
    private boolean enabled;

    public ConfirmHolder(InputEditText view) {
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the TextView run its default action handling, so a disabled holder
        // changes nothing.
        if (!enabled) {
            return false;
        }
        EventCallback callback = view.getFrameworkContext().getEventRegistry().findCallback(view);
        if (callback != null) {
            callback.dispatch("confirm", AttributeMap.of("value", view.getText().toString()));
        }
        // Confirm is always sent before any blur is requested.
        if (!view.isConfirmHold()) {
            view.getFrameworkContext().getFocusController().blur(view);
        }
        return true;
    }
}
