/*
 * Level-6 heading, "h6", whose defaults set a 10.72px font size from the shared tables.
 */
package com.dorrobex.view.heading;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

public class HeadingSixComponent extends HeadingComponent {

    public HeadingSixComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public String getName() {
        return "h6";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributes = new AttributeMap();
        attributes.put("fontSize", getFontSize(6));
        // The margin is 10.72 times 2.33, about 24.98px, written before 0px.
        attributes.put("margin", getMarginSize(6) + "px 0px");
        return attributes;
    }

}
