/*
 * Each method forwards one handler call to a single TextView call: the hint, the current text
 * colour, font feature settings, the display density, or the shadow layer.
 */
package com.dorrobex.text.style;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view TextStyleHandler styles: a TextView with the placeholder span, text colour, font
 * variant, density and shadow under the names that handler calls. Nothing in the program creates
 * one; "text" views are AutoLinesTextViews styled by TextViewStyler.
 */
public class StyledView extends TextView {

    public StyledView(Context context) {
        super(context);
    }

    /** The placeholder (hint) text. */
    public void setSpan(CharSequence span) {
        setHint(span);
    }

    public Object getTextColor() {
        // Returns the colour for the current drawable state as a boxed int, not the whole colour
        // state list.
        return getCurrentTextColor();
    }

    public void setFontVariant(String features) {
        setFontFeatureSettings(features);
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * The int radius is widened to float. A radius of 0 removes the shadow layer.
     */
    public void setTextShadow(int radius, int dx, int dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }
}
