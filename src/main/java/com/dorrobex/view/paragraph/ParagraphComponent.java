/*
 * Registers the "p" component as a text view with a default margin of "16px 0px", and pins its
 * text to the top-left corner once the superclass has built the view.
 */
package com.dorrobex.view.paragraph;

import android.view.Gravity;
import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.text.style2.TextViewComponent;
import com.dorrobex.text.style2.AutoLinesTextView;

public class ParagraphComponent extends TextViewComponent {

    public ParagraphComponent(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public View createView(AttributeMap attributes) {
        return createTextView(attributes);
    }

    @Override
    public String getName() {
        return "p";
    }

    @Override
    public AttributeMap getDefaultOptions() {
        AttributeMap attributes = new AttributeMap();
        // Only margin is defaulted; every other style comes from the superclass or the caller's
        // attributes.
        attributes.put("margin", "16px 0px");
        return attributes;
    }

    @Override
    public AutoLinesTextView createTextView(AttributeMap attributes) {
        AutoLinesTextView textView = super.createTextView(attributes);
        // LEFT | TOP keeps text at the top-left even when the view is taller or wider than its
        // content.
        textView.setGravity(Gravity.LEFT | Gravity.TOP);
        return textView;
    }

}
