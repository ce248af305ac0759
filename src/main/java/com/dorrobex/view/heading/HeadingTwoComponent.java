/*
 * Level-2 heading, "h2", whose defaults set a 24px font size from the shared tables.
 */
package com.dorrobex.view.heading;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

public class HeadingTwoComponent extends HeadingComponent {

    public HeadingTwoComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public String getName() {
        return "h2";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributes = new AttributeMap();
        attributes.put("fontSize", getFontSize(2));
        // The margin is 24 times 0.83, about 19.92px, written before 0px.
        attributes.put("margin", getMarginSize(2) + "px 0px");
        return attributes;
    }

}
