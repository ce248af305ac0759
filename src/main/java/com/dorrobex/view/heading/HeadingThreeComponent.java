/*
 * Level-3 heading, "h3", whose defaults set an 18.72px font size from the shared tables.
 */
package com.dorrobex.view.heading;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

public class HeadingThreeComponent extends HeadingComponent {

    public HeadingThreeComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public String getName() {
        return "h3";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributes = new AttributeMap();
        attributes.put("fontSize", getFontSize(3));
        // The margin scale is 1 at this level, so it equals the font size, 18.72px, written before
        // 0px.
        attributes.put("margin", getMarginSize(3) + "px 0px");
        return attributes;
    }

}
