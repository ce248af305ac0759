/*
 * Merges several touch delegates on one view into one TouchDelegate. addDelegate adds a delegate
 * and sorts the list by descending z-index, or takes out a ChildTouchDelegate flagged as removed.
 * onTouchEvent offers the event to each delegate in that order until one handles it.
 */
package com.dorrobex.ui.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 封装多个触摸代理，当有多个ChildTouchDelegate在同一位置时，触摸时会
 * 根据z-index从大到小遍历触摸代理，如果有一个触摸代理消费了事件
 * 那么就不再把事件向下传递，如果一个也没消费，那么就向下传递事件
 */
public class MergedTouchDelegate extends TouchDelegate {

    /**
     * 空的bound，不使用，传个值而已
     */
    private final static Rect EMPTY_BOUNDS = new Rect();

    /**
     * Orders ChildTouchDelegates by descending z-index.
     */
    private static final DelegateOrderComparator priorityOrder = new DelegateOrderComparator();

    /**
     * 保存多个触摸代理
     */
    private final List<TouchDelegate> delegates;

    public MergedTouchDelegate(View view) {
        // The base bounds go unused, because onTouchEvent is overridden and never reads them.
        super(EMPTY_BOUNDS, view);
        this.delegates = new ArrayList<>();
    }

    public void addDelegate(TouchDelegate delegate) {
        if (delegate != null) {
            // A removed ChildTouchDelegate is taken out through List.remove, which uses equals.
            // Adding the same delegate twice stores it twice.
            if ((delegate instanceof ChildTouchDelegate) && ((ChildTouchDelegate) delegate).isRemoved()) {
                delegates.remove(delegate);
            } else {
                delegates.add(delegate);
                Collections.sort(delegates, priorityOrder);
            }
        }
    }


    /**
     * 处理触摸代理
     *
     * @param event 触摸事件
     * @return 是否被触摸代理消费掉
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean handled = false;
        int action = event.getAction();
        boolean touched = false;
        for (TouchDelegate delegate : delegates) {
            // A delegate may change the event's action or location, so each one starts again from
            // the original values saved before the loop.
            event.setAction(action);
            event.setLocation(x, y);
            touched = delegate.onTouchEvent(event);
            if (touched) {
                handled = true;
                break;
            } else if (touched || handled) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 根据zindex来排序触摸代理
     */
    private static class DelegateOrderComparator implements Comparator<TouchDelegate> {

        public int compareByPriority(TouchDelegate lhs, TouchDelegate rhs) {
            if ((lhs instanceof ChildTouchDelegate) && (rhs instanceof ChildTouchDelegate)) {
                ChildTouchDelegate lhd = (ChildTouchDelegate) lhs;
                ChildTouchDelegate rhd = (ChildTouchDelegate) rhs;
                // For example, z-index 3 against 1 gives -2, so the delegate with 3 comes first.
                // Pairs that are not both ChildTouchDelegates compare equal and keep their order
                // under the stable sort.
                return rhd.getZIndex() - lhd.getZIndex();
            }
            return 0;
        }

        @Override
        public int compare(TouchDelegate lhs, TouchDelegate rhs) {
            return compareByPriority(lhs, rhs);
        }

    }
}
