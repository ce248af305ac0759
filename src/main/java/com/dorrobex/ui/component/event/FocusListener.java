/*
 * Tracks the page's focused view through focus changes. TouchHandler reports each touch-down here,
 * and a touch on any other view blurs the tracked one through the focus controller.
 */
package com.dorrobex.ui.component.event;

import android.view.View;

import com.dorrobex.ui.ComponentContext;

/**
 * Keeps the page's focused view; a touch on another view blurs it.
 */
public class FocusListener implements View.OnFocusChangeListener {

    private final ComponentContext context;
    private View focused;

    public FocusListener(ComponentContext context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focused = v;
        } else if (focused == v) {
            focused = null;
        }
    }

    public void onTouchDown(View touched) {
        if (focused != null && focused != touched) {
            context.getFocusController().blur(focused);
        }
    }
}
