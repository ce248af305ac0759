/*
 * Implements a dialog element that stays in the page tree while closed (GONE). For modal use it
 * moves out into a full-screen Backdrop added to the window's content frame. showModal records the
 * parent, index and layout params so close() can reinsert it where it was, and the open flag makes
 * repeated show, showModal and close calls no-ops. Back and outside taps go through cancel(),
 * which respects cancelable, tells the callback and closes with an empty return value.
 */
package com.dorrobex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.widget.node.NodeView;
import com.dorrobex.ui.component.widget.overlay.OverlayView;
import com.dorrobex.ui.touch.OrderedContainer;

/**
 * The &lt;dialog&gt; element: a box in the page holding the node's children, hidden until opened.
 * show() opens it in place. showModal() lifts it above the page, centred over a backdrop that
 * swallows touches; back or a tap on the backdrop then cancels it when it is cancelable.
 * close(returnValue) hides it, puts it back in the page and keeps the return value.
 */
public class DialogView extends OrderedContainer implements NodeView, OverlayView {

    private String returnValue = "";
    private boolean cancelable = true;
    /**
     * Applied to the backdrop when showModal creates it, or immediately through setBackdropColor
     * while it is shown.
     */
    private int backdropColor = 0x99000000;
    private DialogCallback callback;
    /**
     * Set by show and showModal, cleared by close; repeated opens and closes return early on it.
     */
    private boolean open;
    private Backdrop backdrop;
    private ViewGroup pageParent;
    private int pageIndex;
    private ViewGroup.LayoutParams pageParams;

    public DialogView(ComponentContext context) {
        super(context);
        setVisibility(View.GONE);
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setBackdropColor(int color) {
        this.backdropColor = color;
        if (backdrop != null) {
            backdrop.setBackgroundColor(color);
        }
    }

    public void show() {
        if (open) {
            return;
        }
        open = true;
        setVisibility(View.VISIBLE);
    }

    public void showModal() {
        if (open) {
            return;
        }
        open = true;
        setVisibility(View.VISIBLE);
        ViewGroup layer = findTopLayer();
        if (layer == null) {
            // Outside a window there is no layer to lift into, so the dialog opens in place,
            // raised over its siblings; close then only hides it, since no backdrop exists.
            bringToFront();
            return;
        }
        pageParent = (ViewGroup) getParent();
        if (pageParent != null) {
            // Saved so close can return the dialog to the same slot with the same params.
            pageIndex = pageParent.indexOfChild(this);
            pageParams = getLayoutParams();
            // A view can have only one parent, so the dialog must leave the page before joining
            // the backdrop.
            pageParent.removeView(this);
        }
        backdrop = new Backdrop(getContext());
        backdrop.setBackgroundColor(backdropColor);
        backdrop.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layer.addView(backdrop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus on the focusable backdrop lets its dispatchKeyEvent see the back key.
        backdrop.requestFocus();
    }

    /** Does nothing when the dialog is not open. */
    public void close(String returnValue) {
        if (!open) {
            return;
        }
        open = false;
        // cancel passes an empty string, so a cancelled dialog's return value is "".
        this.returnValue = returnValue;
        setVisibility(View.GONE);
        if (backdrop != null) {
            backdrop.removeView(this);
            ((ViewGroup) backdrop.getParent()).removeView(backdrop);
            backdrop = null;
            if (pageParent != null) {
                // min covers a parent that lost children meanwhile: with saved index 5 and 3
                // children left, the dialog is appended at 3.
                pageParent.addView(this, Math.min(pageIndex, pageParent.getChildCount()), pageParams);
                pageParent = null;
            }
        }
        if (callback != null) {
            // Runs for plain and cancelled closes alike.
            callback.onClose();
        }
    }

    private void cancel() {
        // A non-cancelable dialog ignores back and outside taps; close() still works.
        if (!cancelable) {
            return;
        }
        if (callback != null) {
            callback.onCancel();
        }
        close("");
    }

    /** The window's content frame above the page, or null when the dialog is in no window. */
    private ViewGroup findTopLayer() {
        if (getParent() == null) {
            return null;
        }
        // android.R.id.content is the window's content view; it is used as the layer only when it
        // is a FrameLayout.
        View content = getRootView().findViewById(android.R.id.content);
        return content instanceof FrameLayout ? (ViewGroup) content : null;
    }

    /** Covers the page while a modal dialog is open. */
    private class Backdrop extends FrameLayout {

        Backdrop(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Cancels on release only, but consumes both down and up, so back never passes
                // beyond the backdrop while the dialog is modal.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    cancel();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The backdrop is the dialog's parent, so touch coordinates and the dialog's edges
                // share one space; a release outside that box cancels.
                if (x < DialogView.this.getLeft() || x >= DialogView.this.getRight()
                        || y < DialogView.this.getTop() || y >= DialogView.this.getBottom()) {
                    cancel();
                }
            }
            // Every touch is consumed, so the page beneath never receives one while the dialog is
            // modal.
            return true;
        }
    }
}
