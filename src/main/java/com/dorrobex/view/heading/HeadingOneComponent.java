/*
 * Level-1 heading, "h1", whose defaults set a 32px font size from the shared tables.
 */
package com.dorrobex.view.heading;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

public class HeadingOneComponent extends HeadingComponent {

    public HeadingOneComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public String getName() {
        return "h1";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributes = new AttributeMap();
        attributes.put("fontSize", getFontSize(1));
        // The margin is 32 times 0.67, about 21.44px, written before 0px.
        attributes.put("margin", getMarginSize(1) + "px 0px");
        return attributes;
    }

}
