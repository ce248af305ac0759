/*
 * A container that can remove a child and count its managed children.
 */
package com.dorrobex.ui.component.widget.base;

import android.view.View;

public interface ManagedContainer {
    void removeChild(View child);

    int getManagedChildCount();
}
