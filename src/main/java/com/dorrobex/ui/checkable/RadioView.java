/*
 * A RadioButton whose background is built by CheckableComponent.initView with round state
 * drawables. Form code reads its checked name and value, or clears it, through CheckStateProvider.
 */
package com.dorrobex.ui.checkable;

import android.content.Context;
import android.widget.RadioButton;

import com.dorrobex.engine.ui.data.FieldValue;
import com.dorrobex.engine.ui.widget.form.CheckStateProvider;

/**
 * The view of a "radio" (button type 1).
 */
public class RadioView extends RadioButton implements CheckStateProvider {

    public RadioView(Context context) {
        super(context);
        CheckableComponent.initView(this, true);
    }

    @Override
    public int getButtonType() {
        // 1 sets it apart from CheckBoxView's 0.
        return 1;
    }

    @Override
    public FieldValue getState() {
        return CheckableComponent.getState(this);
    }

    @Override
    public void reset() {
        // Only unchecks the radio; the name and value tags stay in place.
        setChecked(false);
    }
}
