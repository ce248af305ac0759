/*
 * Maps the attributes of a movable-view element onto a MovableView. applyAttributes first lets the
 * superclass handle shared attributes, then walks every key in the map. Each known key goes to one
 * apply method that reads, converts and sets only that value, and unknown keys have no effect.
 * Flags go through BooleanParser, x and y are read as dp integers and converted to whole pixels,
 * and damping, friction and the three scale values are set only when the map returns a non-null
 * number.
 */
package com.dorrobex.a.i.movable;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.util.PixelUtil;
import com.evdavex.common.convert.BooleanParser;

public class MovableViewAttrs extends ViewComponent<MovableView> {
    public MovableViewAttrs(ComponentContext context) {
        super(context);
    }

    private void applyDirection(MovableView instance, AttributeMap attrs) {
        // A missing direction defaults to "none", which parseDirection maps to 3, the same code as
        // any unrecognised value.
        instance.setDirection(parseDirection(attrs.getString("direction", "none")));
    }

    // all = 0, vertical = 1, horizontal = 2, anything else = 3
    private static int parseDirection(String value) {
        // Matching is exact and case-sensitive, so "Vertical" falls through to the default 3.
        switch (value) {
            case "all":
                return 0;
            case "vertical":
                return 1;
            case "horizontal":
                return 2;
            default:
                return 3;
        }
    }

    private void applyInertia(MovableView instance, AttributeMap attrs) {
        instance.setInertia(BooleanParser.toBoolean(attrs.getValue("inertia")));
    }

    private void applyOutOfBounds(MovableView instance, AttributeMap attrs) {
        instance.setOutOfBounds(BooleanParser.toBoolean(attrs.getValue("out-of-bounds")));
    }

    private void applyX(MovableView instance, AttributeMap attrs) {
        // The attribute is parsed as a dp count and scaled to pixels by PixelUtil, so the view
        // receives a pixel position, not the raw attribute number.
        int dp = CssParser.toInteger(attrs.getString("x"));
        instance.setPositionX(PixelUtil.dpToPxInt(dp));
    }

    private void applyY(MovableView instance, AttributeMap attrs) {
        int dp = CssParser.toInteger(attrs.getString("y"));
        instance.setPositionY(PixelUtil.dpToPxInt(dp));
    }

    private void applyDamping(MovableView instance, AttributeMap attrs) {
        Integer value = attrs.getInteger("damping");
        // A null result skips the setter, so the view keeps the damping it already had; friction
        // and the scale values below follow the same rule.
        if (value != null) {
            instance.setDamping(value);
        }
    }

    private void applyFriction(MovableView instance, AttributeMap attrs) {
        Integer value = attrs.getInteger("friction");
        if (value != null) {
            instance.setFriction(value);
        }
    }

    private void applyDisabled(MovableView instance, AttributeMap attrs) {
        // The value is negated: disabled true turns the view's enabled flag off, and disabled
        // false turns it on.
        instance.setEnabled(!BooleanParser.toBoolean(attrs.getValue("disabled")));
    }

    private void applyScale(MovableView instance, AttributeMap attrs) {
        instance.setScaleEnabled(BooleanParser.toBoolean(attrs.getValue("scale")));
    }

    private void applyScaleMin(MovableView instance, AttributeMap attrs) {
        Float value = attrs.getFloat("scale-min");
        // scale-min, scale-max and scale-value are each applied on their own as their keys come
        // up, with no check between them here.
        if (value != null) {
            instance.setScaleMin(value);
        }
    }

    private void applyScaleMax(MovableView instance, AttributeMap attrs) {
        Float value = attrs.getFloat("scale-max");
        if (value != null) {
            instance.setScaleMax(value);
        }
    }

    private void applyScaleValue(MovableView instance, AttributeMap attrs) {
        Float value = attrs.getFloat("scale-value");
        if (value != null) {
            instance.setScaleValue(value);
        }
    }

    private void applyAnimation(MovableView instance, AttributeMap attrs) {
        instance.setAnimationEnabled(BooleanParser.toBoolean(attrs.getValue("animation")));
    }

    @Override
    public void applyAttributes(MovableView instance, AttributeMap attrs) {
        super.applyAttributes(instance, attrs);
        // Each key runs only its own setter, so the map's key order decides the order in which the
        // view's setters are called.
        for (String key : attrs.keySet()) {
            switch (key) {
                case "direction":
                    applyDirection(instance, attrs);
                    break;
                case "inertia":
                    applyInertia(instance, attrs);
                    break;
                case "out-of-bounds":
                    applyOutOfBounds(instance, attrs);
                    break;
                case "x":
                    applyX(instance, attrs);
                    break;
                case "y":
                    applyY(instance, attrs);
                    break;
                case "damping":
                    applyDamping(instance, attrs);
                    break;
                case "friction":
                    applyFriction(instance, attrs);
                    break;
                case "disabled":
                    applyDisabled(instance, attrs);
                    break;
                case "scale":
                    applyScale(instance, attrs);
                    break;
                case "scale-min":
                    applyScaleMin(instance, attrs);
                    break;
                case "scale-max":
                    applyScaleMax(instance, attrs);
                    break;
                case "scale-value":
                    applyScaleValue(instance, attrs);
                    break;
                case "animation":
                    applyAnimation(instance, attrs);
                    break;
                // Unrecognised keys do nothing here; the superclass call above has already seen
                // the whole map.
                default:

            }
        }
    }
}
