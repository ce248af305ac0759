/*
 * Registers the "movable-view" component. It builds bare MovableView instances, hands out one
 * shared MovableViewAttrs to apply attributes, and turns event subscriptions into calls on a
 * per-view MovableViewHelper. The helper is created on the first subscription and stored on the
 * view, so later subscriptions on the same view reuse it. Events other than change, scale,
 * htouchmove and vtouchmove go to the superclass.
 */
package com.dorrobex.a.i.movable;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

public class MovableViewComponent extends ViewModule {
    private final MovableViewAttrs attrs;

    public MovableViewComponent(ComponentContext context) {
        super(context);
        // One attribute handler serves every view this module creates, since getAttrs returns it
        // without looking at its argument.
        attrs = new MovableViewAttrs(context);
    }

    private void listenChange(MovableView view, boolean enable) {
        obtainHelper(view).listenChange(enable);
    }

    private void listenHTouchMove(String id, MovableView view, boolean enable) {
        obtainHelper(view).listenHTouchMove(enable);
    }

    private MovableViewHelper obtainHelper(MovableView view) {
        MovableViewHelper helper = view.getHelper();
        // Lazy creation: a view gets a helper only when an event is first subscribed, and
        // setHelper stores it so later calls return the same instance.
        if (helper == null) {
            helper = new MovableViewHelper(getFrameworkContext(), view);
            view.setHelper(helper);
        }
        return helper;
    }

    private void listenScale(MovableView view, boolean enable) {
        obtainHelper(view).listenScale(enable);
    }

    private void listenVTouchMove(String id, MovableView view, boolean enable) {
        obtainHelper(view).listenVTouchMove(enable);
    }

    @Override
    public View createView(AttributeMap attrs) {
        return createMovableView(attrs);
    }

    @Override
    public ComponentHandler2 getHandler(Object instance) {
        return getAttrs((MovableView) instance);
    }

    public MovableViewAttrs getAttrs(MovableView instance) {
        return attrs;
    }

    @Override
    public String getName() {
        return "movable-view";
    }

    @Override
    public void applyEvent(String id, View view, String event, boolean enable) {
        dispatchEvent(id, ((MovableView) view), event, enable);
    }

    public void dispatchEvent(String id, MovableView view, String event, boolean enable) {
        // Event names are matched exactly, and the enable flag is passed to the helper unchanged.
        switch (event) {
            case "change":
                listenChange(view, enable);
                break;
            case "scale":
                listenScale(view, enable);
                break;
            case "htouchmove":
                listenHTouchMove(id, view, enable);
                break;
            case "vtouchmove":
                listenVTouchMove(id, view, enable);
                break;
            default:
                super.applyEvent(id, view, event, enable);
                break;
        }
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap options = new AttributeMap();
        // New instances default to a size of 10px by 10px.
        options.set("width", "10px");
        options.set("height", "10px");
        return options;
    }

    public MovableView createMovableView(AttributeMap attrs) {
        // The attribute map is not read here; attributes reach the view through the handler that
        // getHandler returns.
        return new MovableView(getFrameworkContext());
    }
}
