package com.dorrobex.ui.component.widget.overlay;

/**
 * A view that can be shown above the page, over a backdrop that covers it.
 */
public interface OverlayView {
}
