/*
 * Acts as the component's single touch listener and fans every event out to its sub-handlers. On
 * touch-down it first tells the FocusListener, which may blur another view. Sub-handlers are
 * added, found and removed by type, and their return values are ignored.
 */
package com.dorrobex.ui.component.event;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A component's touch listener: hands each touch event to its sub-handlers. It never consumes the
 * event, so the view's own click handling still runs.
 */
public class TouchHandler implements View.OnTouchListener {

    private final List<View.OnTouchListener> handlers = new ArrayList<>();
    private FocusListener focusListener;

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Uses isInstance, so a subclass of type also counts.
     */
    public boolean hasHandler(Class<?> type) {
        for (View.OnTouchListener h : handlers) {
            if (type.isInstance(h)) return true;
        }
        return false;
    }

    public void addHandler(View.OnTouchListener handler) {
        handlers.add(handler);
    }

    public void removeHandler(Class<?> type) {
        // Removes every handler of the type, not just the first one.
        for (Iterator<View.OnTouchListener> it = handlers.iterator(); it.hasNext(); ) {
            if (type.isInstance(it.next())) it.remove();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && focusListener != null) {
            focusListener.onTouchDown(v);
        }
        // Iterates over a copy, so a handler may add or remove handlers during dispatch without a
        // ConcurrentModificationException.
        for (View.OnTouchListener h : new ArrayList<>(handlers)) {
            h.onTouch(v, event);
        }
        return false;
    }
}
