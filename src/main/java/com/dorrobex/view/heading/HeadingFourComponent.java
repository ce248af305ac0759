/*
 * Level-4 heading, "h4", whose defaults set a 16px font size from the shared tables.
 */
package com.dorrobex.view.heading;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

public class HeadingFourComponent extends HeadingComponent {

    public HeadingFourComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public String getName() {
        return "h4";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributes = new AttributeMap();
        attributes.put("fontSize", getFontSize(4));
        // The margin is 16 times 1.33, about 21.28px, written before 0px.
        attributes.put("margin", getMarginSize(4) + "px 0px");
        return attributes;
    }

}
