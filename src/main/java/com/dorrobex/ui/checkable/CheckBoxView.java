/*
 * A CheckBox whose background is built by CheckableComponent.initView with square state drawables.
 * Form code reads its checked name and value, or clears it, through CheckStateProvider.
 */
package com.dorrobex.ui.checkable;

import android.content.Context;
import android.widget.CheckBox;

import com.dorrobex.engine.ui.data.FieldValue;
import com.dorrobex.engine.ui.widget.form.CheckStateProvider;

/**
 * The view of a "checkbox" (button type 0).
 */
public class CheckBoxView extends CheckBox implements CheckStateProvider {

    public CheckBoxView(Context context) {
        super(context);
        CheckableComponent.initView(this, false);
    }

    @Override
    public int getButtonType() {
        // 0 sets it apart from RadioView's 1.
        return 0;
    }

    @Override
    public FieldValue getState() {
        return CheckableComponent.getState(this);
    }

    @Override
    public void reset() {
        // Only unchecks the box; the name and value tags stay in place.
        setChecked(false);
    }
}
