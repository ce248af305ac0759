package com.dorrobex.ui.style.parse;

import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;

/**
 * A css font size: a length in css pixels (sp) or a percentage of the default size (16).
 */
public class FontSizeValue {

    public static final float DEFAULT_SIZE = 16f;

    private final CssValue value;

    public FontSizeValue(CssValue value) {
        this.value = value;
    }

    /** Null for text that is no length or percentage. */
    public static FontSizeValue parse(String text) {
        CssValue value = CssParser.parseNumber(text);
        if (value == null || (value.getUnit() != CssValue.UNIT_NUMBER && value.getUnit() != CssValue.UNIT_PERCENT)) {
            return null;
        }
        return new FontSizeValue(value);
    }

    public CssValue getValue() {
        return value;
    }

    /** The size in sp. */
    public float getSize() {
        return value.getUnit() == CssValue.UNIT_PERCENT ? DEFAULT_SIZE * value.floatValue() : value.floatValue();
    }
}
