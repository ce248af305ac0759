/*
 * Sends a "resize" event with the new size in dp whenever a view's width or height changes. A
 * change of position alone sends nothing.
 */
package com.dorrobex.ui.component.event;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.util.PixelUtil;

/**
 * Sends "resize" with the new width and height in dp when a view's size changes.
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final ComponentContext context;

    public LayoutChangeListener(ComponentContext context) {
        this.context = context;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // For example, a move from left 0 to left 10 with a fixed width of 300 returns here
        // without sending.
        if (width == oldRight - oldLeft && height == oldBottom - oldTop) {
            return;
        }
        // Views that the view finder can't map to an id are skipped silently.
        String id = context.getViewFinder().lookupId(v);
        if (id != null) {
            AttributeMap data = new AttributeMap();
            data.set("width", PixelUtil.toDp(width));
            data.set("height", PixelUtil.toDp(height));
            context.dispatchEvent(id, "resize", data);
        }
    }
}
