/*
 * Receives a map of elements through setElements.
 */
package com.dorrobex.ui.component.widget.base;

import com.dorrobex.ui.AttributeMap;

public interface ElementsReceiver {
    void setElements(AttributeMap elements);
}
