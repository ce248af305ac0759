package com.dorrobex.a.i.movable;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * Registers the "movable-view" tag. It builds MovableView instances, shares one MovableViewAttrs
 * across all of them and routes their events to a per-view helper.
 */
public class MovableViewComponent extends ViewModule {
    private final MovableViewAttrs attrs;

    public MovableViewComponent(ComponentContext context) {
        super(context);
        attrs = new MovableViewAttrs(context);
    }

    private void notifyChange(MovableView moveView, boolean synchronous) {
        obtainHelper(moveView).listenChange(synchronous);
    }

    private void notifyHTouchMove(String eventName, MovableView moveView, boolean synchronous) {
        obtainHelper(moveView).listenHTouchMove(synchronous);
    }

    /**
     * The helper is created on the first event listener and stored on the view. Every later
     * listener on the same view reuses that one helper.
     */
    private MovableViewHelper obtainHelper(MovableView view) {
        MovableViewHelper helper = view.getHelper();
        if (helper == null) {
            helper = new MovableViewHelper(getFrameworkContext(), view);
            view.setHelper(helper);
        }
        return helper;
    }

    private void notifyScale(MovableView moveView, boolean synchronous) {
        obtainHelper(moveView).listenScale(synchronous);
    }

    private void notifyVTouchMove(String eventName, MovableView moveView, boolean synchronous) {
        obtainHelper(moveView).listenVTouchMove(synchronous);
    }

    @Override
    public View createView(AttributeMap attrs) {
        return createMovableView(attrs);
    }

    @Override
    public ComponentHandler2 getHandler(Object instance) {
        return getAttrs((MovableView) instance);
    }

    /**
     * The instance argument is not read. All views share the single attrs object made in the
     * constructor.
     */
    public MovableViewAttrs getAttrs(MovableView instance) {
        return attrs;
    }

    @Override
    public String getName() {
        return "movable-view";
    }

    @Override
    public void applyEvent(String eventName, View named, String event, boolean synchronous) {
        dispatchEvent(eventName, ((MovableView) named), event, synchronous);
    }

    public void dispatchEvent(String eventName, MovableView view, String event, boolean synchronous) {
        // change, scale, htouchmove and vtouchmove go to the helper. Any other event name falls
        // back to the base module.
        switch (event) {
            case "change":
                notifyChange(view, synchronous);
                break;
            case "scale":
                notifyScale(view, synchronous);
                break;
            case "htouchmove":
                notifyHTouchMove(eventName, view, synchronous);
                break;
            case "vtouchmove":
                notifyVTouchMove(eventName, view, synchronous);
                break;
            default:
                super.applyEvent(eventName, view, event, synchronous);
                break;
        }
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap options = new AttributeMap();
        // Without an explicit size, a new movable-view is 10px by 10px.
        options.set("width", "10px");
        options.set("height", "10px");
        return options;
    }

    public MovableView createMovableView(AttributeMap attrs) {
        return new MovableView(getFrameworkContext());
    }
}
