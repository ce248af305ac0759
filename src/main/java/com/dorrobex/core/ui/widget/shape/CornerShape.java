/*
 * Lets callers set per-corner radii, clockwise from top-left.
 */
package com.dorrobex.core.ui.widget.shape;

/**
 * A view that clips its content to rounded corners.
 */
public interface CornerShape {
    void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft);
}
