package com.dorrobex.ui.component.widget.node;

/**
 * A view that stands for one element node of the page and holds the node's children.
 */
public interface NodeView {
}
