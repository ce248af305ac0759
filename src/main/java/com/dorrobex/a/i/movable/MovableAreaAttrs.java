/*
 * Copies component attributes onto a MovableArea: the superclass applies its shared attributes
 * first, then each key in the map is checked. Only "scale-area" is handled at this level; it is
 * parsed as a boolean and passed to setScaleArea, and every other key is ignored.
 */
package com.dorrobex.a.i.movable;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.evdavex.common.convert.BooleanParser;

public class MovableAreaAttrs extends ViewComponent<MovableArea> {
    public MovableAreaAttrs(ComponentContext context) {
        super(context);
    }

    private void applyScaleArea(MovableArea instance, AttributeMap attrs) {
        instance.setScaleArea(BooleanParser.toBoolean(attrs.getValue("scale-area")));
    }

    @Override
    public void applyAttributes(MovableArea instance, AttributeMap attrs) {
        super.applyAttributes(instance, attrs);
        for (String key : attrs.keySet()) {
            switch (key) {
                case "scale-area":
                    applyScaleArea(instance, attrs);
                    break;
                default:
                    break;
            }
        }
    }
}
