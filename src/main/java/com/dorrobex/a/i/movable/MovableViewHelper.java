/*
 * Turns MovableView's callbacks into script events. Each listen setter flips one flag, and the
 * matching on-method checks that flag, builds a payload and looks up the EventCallback registered
 * for the view on every send.
 */
package com.dorrobex.a.i.movable;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.util.PixelUtil;

/**
 * Sends a movable-view's change, scale, htouchmove and vtouchmove events while each is listened
 * to. Positions go out in dp.
 */
public class MovableViewHelper {
    private final ComponentContext context;
    private final MovableView view;
    private boolean change;
    private boolean scale;
    private boolean hTouchMove;
    private boolean vTouchMove;

    public MovableViewHelper(ComponentContext context, MovableView view) {
        this.context = context;
        this.view = view;
    }

    public void listenChange(boolean enable) {
        change = enable;
    }

    public void listenScale(boolean enable) {
        scale = enable;
    }

    public void listenHTouchMove(boolean enable) {
        hTouchMove = enable;
    }

    public void listenVTouchMove(boolean enable) {
        vTouchMove = enable;
    }

    void onChange(int x, int y, String source) {
        if (change) {
            AttributeMap data = position(x, y);
            // source names the cause: touch, touch-out-of-bounds, friction or out-of-bounds.
            data.set("source", source);
            send("change", data);
        }
    }

    void onScale(int x, int y, float value) {
        if (scale) {
            AttributeMap data = position(x, y);
            // The scale goes out unrounded, next to the position in dp.
            data.set("scale", value);
            send("scale", data);
        }
    }

    /** The first move of a touch: horizontal or vertical. */
    void onTouchMove(boolean horizontal) {
        // Each direction has its own flag, so listening to one ignores the other; the event
        // carries no payload.
        if (horizontal ? hTouchMove : vTouchMove) {
            send(horizontal ? "htouchmove" : "vtouchmove", null);
        }
    }

    private AttributeMap position(int x, int y) {
        AttributeMap data = new AttributeMap();
        // MovableView works in px; converting here makes the values script sees independent of
        // screen density.
        data.set("x", PixelUtil.toDp(x));
        data.set("y", PixelUtil.toDp(y));
        return data;
    }

    private void send(String event, Object data) {
        EventCallback callback = context.getEventRegistry().findCallback(view);
        // With no registered callback, the event is dropped.
        if (callback != null) {
            callback.dispatch(event, data);
        }
    }
}
