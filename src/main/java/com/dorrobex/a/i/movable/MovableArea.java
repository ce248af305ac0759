/*
 * Hosts movable views and, when scale-area is on, takes over multi-finger touches. One
 * ScaleGestureDetector then scales every MovableView child together, and each child applies the
 * factor only if its own scaling is enabled.
 */
package com.dorrobex.a.i.movable;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.touch.OrderedContainer;

/**
 * The area its movable-views move in and are kept inside. With scale-area a pinch anywhere in the
 * area scales the movable-views that allow scaling.
 */
public class MovableArea extends OrderedContainer {
    private boolean scaleArea;
    private final ScaleGestureDetector scaleDetector;

    public MovableArea(ComponentContext context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Every direct MovableView child gets the same incremental factor; other children
                // are skipped.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof MovableView) {
                        ((MovableView) child).scaleBy(detector.getScaleFactor());
                    }
                }
                return true;
            }
        });
    }

    public void setScaleArea(boolean scaleArea) {
        this.scaleArea = scaleArea;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scale-area on, a second pointer makes the area claim the gesture from its children.
        // Single touches still go through the container's normal interception.
        return (scaleArea && event.getPointerCount() > 1) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleArea) {
            scaleDetector.onTouchEvent(event);
            // With scale-area on, every touch that reaches the area is consumed, including
            // single-finger ones.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
