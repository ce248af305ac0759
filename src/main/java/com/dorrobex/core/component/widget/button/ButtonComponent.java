/*
 * Styles a button-like view and binds clicks for a "type" of "submit" or "reset". The click finds
 * the nearest enclosing FormView and submits or resets it. The View, Object and TextView entry
 * points all funnel into applyAttributes(T). Text alignment goes through applyStyles(T), which
 * skips RadioButton and CheckBox.
 */
package com.dorrobex.core.component.widget.button;

import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.view.form.FormView;
import com.dorrobex.text.style2.TextViewStyler;

public class ButtonComponent<T extends Button> extends TextViewStyler {

    public ButtonComponent(ComponentContext context) {
        super(context);
    }

    // Walks up the view hierarchy to the enclosing form, or null if there is none
    private View findContainer(View view) {
        ViewParent viewParent = view.getParent();
        View parent = viewParent instanceof View ? (View) viewParent : null;
        if (parent != null) {
            if (parent instanceof FormView) {
                return parent;
            }
            // For a button in a layout inside a FormView, this returns the FormView after two
            // steps; reaching the root returns null.
            parent = findContainer(parent);
        }
        return parent;
    }

    private void applyButtonType(Button view, AttributeMap options) {
        String type = options.getString("type");
        // "button" and any other value bind nothing. setOnClickListener replaces any earlier click
        // listener on the view.
        switch (type) {
            case "submit":
                bindSubmitClick(view);
                break;
            case "reset":
                bindResetClick(view);
                break;
            case "button":
                break;
        }
    }

    @Override
    public void applyAttributes(View view, AttributeMap options) {
        applyAttributes((T) view, options);
    }

    public void applyAttributes(T view, AttributeMap options) {
        // "type" binds the click; the styles in the same map are applied as well.
        if (options.has("type")) {
            applyButtonType(view, options);
        }
        // The super qualifier reaches the inherited styling. An unqualified call with a T argument
        // would resolve to applyStyles(T) here, which only handles text alignment.
        super.applyStyles(view, options);
    }

    protected void bindSubmitClick(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because findContainer returns only a FormView or null. Clicking a
                // button outside any form does nothing.
                FormView container = (FormView) findContainer(v);
                if (container != null) {
                    container.submit();
                }
            }
        });
    }

    @Override
    protected void applyTextAlign(TextView view, AttributeMap options) {
        // Text alignment is routed through applyStyles(T) so that the RadioButton and CheckBox
        // exclusion applies.
        applyStyles((T) view, options);
    }

    @Override
    public void applyAttributes(Object view, AttributeMap options) {
        applyAttributes((T) view, options);
    }

    protected void bindResetClick(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormView container = (FormView) findContainer(v);
                if (container != null) {
                    container.reset();
                }
            }
        });
    }

    protected void applyStyles(T view, AttributeMap options) {
        // skipped for RadioButton and CheckBox
        if (!(view instanceof RadioButton) && !(view instanceof CheckBox)) {
            super.applyTextAlign(view, options);
        }
    }

    @Override
    public void applyStyles(TextView view, AttributeMap options) {
        // Generic style calls are redirected into applyAttributes(T), which also binds the button
        // type when one is given.
        applyAttributes((T) view, options);
    }

}
