/*
 * Enum of pointer-events keywords, each carrying an int code; parse matches the four exact
 * keywords and maps any other keyword to NONE, not AUTO.
 */
package com.dorrobex.style.parse;

public enum PointerEvents {
    AUTO(0), NONE(1), TEXT(2), ALL(3);

    private final int value;

    private PointerEvents(int v) {
        value = v;
    }

    public static PointerEvents parse(String v) {
        switch (v) {
            case "auto":
                return AUTO;
            case "none":
                return NONE;
            case "text":
                return TEXT;
            case "all":
                return ALL;
        }
        return NONE;
    }
}
