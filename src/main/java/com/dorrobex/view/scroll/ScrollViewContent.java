/*
 * A plain BaseLayout with no behaviour of its own; ScrollViewWidget sets its flex direction and
 * its size along the scroll axis each time it builds a scroller.
 */
package com.dorrobex.view.scroll;

import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.ui.ComponentContext;

/**
 * The single scrolling child of a ScrollViewWidget: a flex container holding the scroll-view's
 * children, laid out along the scroll axis.
 */
public class ScrollViewContent extends BaseLayout {

    public ScrollViewContent(ComponentContext context) {
        super(context);
    }
}
