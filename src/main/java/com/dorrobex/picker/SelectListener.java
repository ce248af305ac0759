/*
 * Bridges the Android selection callback to the component event system. The callback is looked up
 * by the AdapterView that fired, so only a view registered with the event manager produces an
 * event.
 */
package com.dorrobex.picker;

import android.view.View;
import android.widget.AdapterView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.EventCallback;

/**
 * Sends "change" with {index, value} when an item of a select wheel is chosen.
 */
public class SelectListener implements AdapterView.OnItemSelectedListener {

    private final ComponentContext context;

    public SelectListener(ComponentContext context) {
        this.context = context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EventCallback callback = context.getEventManager().findCallback(parent);
        // With no registered callback, the selection is dropped silently.
        if (callback != null) {
            AttributeMap data = AttributeMap.of("index", position);
            data.set("value", parent.getItemAtPosition(position));
            callback.dispatch("change", data);
        }
    }

    /**
     * Clearing the selection sends nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
