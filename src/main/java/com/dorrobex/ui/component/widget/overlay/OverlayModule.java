/*
 * Base class for modules that build two views for one node: an overlay view shown above the page
 * and a node view that holds the children. The module also supplies the attribute handler for its
 * node views.
 */
package com.dorrobex.ui.component.widget.overlay;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.component.widget.node.NodeView;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * Base of the modules whose view is shown above the page (an OverlayView) while it is also an
 * element node of the page (a NodeView) holding the node's children.
 */
public abstract class OverlayModule<T extends View> extends ViewModule<T> {

    public OverlayModule(ComponentContext context) {
        super(context);
    }

    /**
     * Built from the node's features; subclasses decide which view type is returned.
     */
    public abstract OverlayView createOverlayView(AttributeMap features);

    /**
     * Built from the same features map as the overlay view.
     */
    public abstract NodeView createNodeView(AttributeMap features);

    /** The attribute handler of a node view of this module. */
    public abstract ComponentHandler2 getNodeHandler(NodeView view);
}
