/*
 * Marks a view type; it declares no methods.
 */
package com.dorrobex.ui.component.widget.base;

public interface ParentlessView {
}
