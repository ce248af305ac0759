package com.uzmap.pkg.uzcore.uzmodule;

/**
 * The value a synchronous API call returns to its caller: a String, Number, Boolean, JSONObject
 * or JSONArray.
 */
public class ModuleResult {

    public final Object value;

    public ModuleResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
