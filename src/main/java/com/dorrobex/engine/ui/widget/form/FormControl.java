/*
 * The two actions a form exposes to its buttons.
 */
package com.dorrobex.engine.ui.widget.form;

/**
 * A form: a submit or reset button inside it calls these.
 */
public interface FormControl {

    void submit();

    void reset();
}
