/*
 * Base for bold heading text views, named "h"; getFontSize and getMarginSize give the level
 * subclasses their sizes from two tables indexed by level minus one, on a 16px base font.
 */
package com.dorrobex.view.heading;

import android.graphics.Typeface;
import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.text.style2.TextViewComponent;
import com.dorrobex.text.style2.AutoLinesTextView;

public class HeadingComponent extends TextViewComponent {

    /**
     * Levels 1 through 6 are valid; any other level throws ArrayIndexOutOfBoundsException in both
     * helpers.
     */
    private static final float[] fontScales = {2f, 1.5f, 1.17f, 1f, .83f, .67f};
    private static final float[] marginScales = {0.67f, 0.83f, 1f, 1.33f, 1.67f, 2.33f};

    public HeadingComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    protected static float getFontSize(int level) {
        return fontScales[level - 1] * 16f;
    }

    protected static float getMarginSize(int level) {
        // The margin scales the level's font size, so level 1 gives 32 times 0.67, about 21.44px.
        return getFontSize(level) * marginScales[level - 1];
    }

    @Override
    public View createView(AttributeMap attributes) {
        return createTextView(attributes);
    }

    @Override
    public String getName() {
        return "h";
    }

    @Override
    public AutoLinesTextView createTextView(AttributeMap attributes) {
        AutoLinesTextView textView = super.createTextView(attributes);
        // Bold is applied after the superclass has built and styled the view.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return textView;
    }

}
