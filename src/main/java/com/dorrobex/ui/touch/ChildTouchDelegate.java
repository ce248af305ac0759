package com.dorrobex.ui.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Hands touches inside bounds (the child's rect in the coordinates of the group that holds this
 * delegate) to a child drawn outside its own parent, with the event moved into the child's
 * coordinates. A gesture belongs to it when its down event hits the bounds.
 */
public class ChildTouchDelegate extends TouchDelegate {

    private final Rect bounds = new Rect();
    private final View child;
    private int zIndex;
    private boolean removed;
    private boolean tracking;

    public ChildTouchDelegate(Rect bounds, View child, int zIndex) {
        super(bounds, child);
        this.bounds.set(bounds);
        this.child = child;
        this.zIndex = zIndex;
    }

    public void updateBounds(Rect bounds, int zIndex) {
        this.bounds.set(bounds);
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (removed) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            tracking = child.getVisibility() == View.VISIBLE && bounds.contains((int) event.getX(), (int) event.getY());
        }
        if (!tracking) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        event.offsetLocation(-bounds.left, -bounds.top);
        boolean handled = child.dispatchTouchEvent(event);
        event.offsetLocation(bounds.left, bounds.top);
        if (action == MotionEvent.ACTION_DOWN) {
            tracking = handled;
        }
        return handled;
    }
}
