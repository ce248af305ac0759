/*
 * An immutable value built by CssParser or of(). A compound value takes its number from its first
 * part, and getParts lets callers treat single and compound values alike.
 */
package com.dorrobex.ui.style;

/**
 * One parsed css value. Units: 1 a number or length in css pixels (dp), 2 a keyword whose
 * intValue is its DisplayParser code (none -12, auto -2, ...), 3 a percentage kept as a fraction
 * (50% is 0.5), 4 an angle in degrees. A value of several space separated parts has unit 0 and
 * its parts in getParts().
 */
public class CssValue {

    public static final int UNIT_COMPOUND = 0;
    public static final int UNIT_NUMBER = 1;
    public static final int UNIT_KEYWORD = 2;
    public static final int UNIT_PERCENT = 3;
    public static final int UNIT_ANGLE = 4;

    private final int unit;
    private final float value;
    private final String text;
    private final CssValue[] parts;

    /**
     * Package-private: values come from CssParser, Transform and of().
     */
    CssValue(int unit, float value, String text, CssValue[] parts) {
        this.unit = unit;
        this.value = value;
        this.text = text;
        this.parts = parts;
    }

    public static CssValue of(float value) {
        return new CssValue(UNIT_NUMBER, value, null, null);
    }

    public int getUnit() {
        return unit;
    }

    public float floatValue() {
        // A compound value's number is its first part's, so parse("10px 20px").floatValue() is 10.
        return unit == UNIT_COMPOUND ? parts[0].floatValue() : value;
    }

    public int intValue() {
        return (int) floatValue();
    }

    /** The source text of a keyword (or of the whole value). */
    public String getText() {
        return text;
    }

    public CssValue[] getParts() {
        // A single value yields an array holding only itself.
        return parts != null ? parts : new CssValue[]{this};
    }

    @Override
    public String toString() {
        // Values from of() or from Transform sums have no text, so they print their number, for
        // example 1.0.
        return text != null ? text : String.valueOf(value);
    }
}
