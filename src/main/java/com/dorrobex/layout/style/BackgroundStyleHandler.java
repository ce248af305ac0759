package com.dorrobex.layout.style;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.style.parse.BackgroundParser;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.drawable.background.BackgroundDrawable;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.util.ColorParser;

/**
 * background (shorthand: a gradient, a colour, repeat, position/size; a shorthand without colour
 * is transparent), backgroundColor and backgroundImage (a gradient, or none), drawn by the view's
 * BackgroundDrawable. backgroundSize, backgroundPosition and backgroundRepeat are taken as well;
 * they only concern an image, which the drawable does not load.
 */
class BackgroundStyleHandler extends StyleHandler {

    BackgroundStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttributeMap apply(View view, AttributeMap attrs) {
        return applyEach(view, attrs, this::applyBackground);
    }

    private boolean applyBackground(View view, String key, String value) {
        switch (key) {
            case "background": {
                String[] values = CssParser.splitValues(value);
                BackgroundDrawable bg = BackgroundParser.obtainBackground(view, true);
                bg.setGradient(BackgroundParser.takeFirstGradient(values));
                String color = BackgroundParser.takeFirstValid(values);
                bg.setColor(color != null ? ColorParser.parse(color, Color.TRANSPARENT) : Color.TRANSPARENT);
                BackgroundParser.parseBackgroundRepeat(values);
                BackgroundParser.parseLengths(values);
                return true;
            }
            case "backgroundColor":
                BackgroundParser.obtainBackground(view, true).setColor(ColorParser.parse(value, Color.TRANSPARENT));
                return true;
            case "backgroundImage":
                BackgroundParser.obtainBackground(view, true).setGradient(BackgroundParser.parseGradient(value));
                return true;
            case "backgroundSize":
            case "backgroundPosition":
            case "backgroundRepeat":
                return true;
            default:
                return false;
        }
    }
}
