/*
 * Lets a form read a field's value through getState and restore the field through reset without
 * knowing which widget it is.
 */
package com.dorrobex.engine.ui.widget.form;

import com.dorrobex.engine.ui.data.FieldValue;

/**
 * A form field a form collects and resets.
 */
public interface CheckStateProvider {

    /** 0 a checkbox, 1 a radio button. */
    int getButtonType();

    /** The field's name and value, or null when it gives no value (unchecked). */
    FieldValue getState();

    void reset();
}
