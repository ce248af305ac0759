package com.dorrobex.ui.util;

/** Conversions of attribute values. */
public class ValueUtil {

    /** A Number or numeric text as an Integer (fractions dropped); null otherwise. */
    public static Integer toInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
