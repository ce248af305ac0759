/*
 * Plain mutable holder that pairs a field name with a value of any type.
 */
package com.dorrobex.engine.ui.data;

/**
 * One form field: its name and value.
 */
public class FieldValue {

    public String name;
    public Object value;

    public FieldValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
