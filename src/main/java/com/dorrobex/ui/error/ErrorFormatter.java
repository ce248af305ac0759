/*
 * Builds error messages with a common prefix. For example, format("x") gives "[component] x", and
 * formatException appends the exception's string after a space.
 */
package com.dorrobex.ui.error;

/**
 * Formats framework error messages for the error reporter.
 */
public final class ErrorFormatter {

    private ErrorFormatter() {
    }

    public static String format(String message) {
        return "[component] " + message;
    }

    public static String formatException(Exception e, String message) {
        return format(message + " " + e);
    }
}
