package com.dorrobex.ui.util;

/** A colour text that ColorParser cannot read. */
public class ColorParseException extends RuntimeException {

    public ColorParseException(String message) {
        super(message);
    }
}
