/*
 * A type that can be detached through detach().
 */
package com.dorrobex.ui.component.widget.base;

public interface Detachable {
    void detach();
}
