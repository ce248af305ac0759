/*
 * Turns one view's raw touches into script events and adds a long press timed by the system
 * long-press timeout. Every send looks up the view's node again, so an event enabled or disabled
 * later takes effect at once. Events go out only when the node has them enabled.
 */
package com.dorrobex.ui.component.event;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.bridge.NodeInfo;
import com.dorrobex.ui.util.PixelUtil;

/**
 * Sends touchstart, touchmove, touchend, touchcancel and longpress of one view to the script, each
 * only while the node has that event enabled. Coordinates are in dp.
 */
public class GestureHandler implements View.OnTouchListener {

    private final ComponentContext context;
    private final View view;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // There is no MotionEvent here, so longpress carries no x or y.
            send("longpress", null);
        }
    };
    private float downX;
    private float downY;

    public GestureHandler(ComponentContext context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Posted through the context and cancelled on up, on cancel or when the finger
                // moves too far. A tap shorter than the timeout therefore never fires it.
                context.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                send("touchstart", event);
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // For example, with a slop of 16 px a 20 px move along x cancels the long press.
                // The touchmove is still sent.
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    cancelLongPress();
                }
                send("touchmove", event);
                break;
            case MotionEvent.ACTION_UP:
                cancelLongPress();
                send("touchend", event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                send("touchcancel", event);
                break;
        }
        // Returning false leaves the event to the rest of the touch handling. TouchHandler ignores
        // this value anyway.
        return false;
    }

    private void cancelLongPress() {
        context.removeCallbacks(longPress);
    }

    private void send(String name, MotionEvent event) {
        NodeInfo info = context.getViewFinder().getNodeByView(view);
        if (info == null || !info.hasEvent(name)) {
            return;
        }
        AttributeMap data = new AttributeMap();
        if (event != null) {
            // Coordinates are relative to the view and are cut to int before conversion to dp.
            data.set("x", PixelUtil.toDp((int) event.getX()));
            data.set("y", PixelUtil.toDp((int) event.getY()));
        }
        context.dispatchEvent(info.getId(), name, data);
    }
}
