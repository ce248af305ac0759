/*
 * Level-5 heading, "h5", whose defaults set a 13.28px font size from the shared tables.
 */
package com.dorrobex.view.heading;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

public class HeadingFiveComponent extends HeadingComponent {

    public HeadingFiveComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public String getName() {
        return "h5";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributes = new AttributeMap();
        attributes.put("fontSize", getFontSize(5));
        // The margin is 13.28 times 1.67, about 22.18px, written before 0px.
        attributes.put("margin", getMarginSize(5) + "px 0px");
        return attributes;
    }

}
