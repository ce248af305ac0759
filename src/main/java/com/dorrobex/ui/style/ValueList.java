/*
 * Wraps an ArrayList of CssValue that CssParser.parseList fills; toArray returns a new array on
 * each call.
 */
package com.dorrobex.ui.style;

import java.util.ArrayList;

/** A growable list of css values. */
public class ValueList {

    private final ArrayList<CssValue> values;

    public ValueList(int capacity) {
        values = new ArrayList<>(capacity);
    }

    public void add(CssValue value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public CssValue get(int index) {
        // Throws for an index outside 0 to size()-1, as ArrayList does.
        return values.get(index);
    }

    public CssValue[] toArray() {
        return values.toArray(new CssValue[0]);
    }
}
