/*
 * ImageBitmap calls it with a single size map on success or a single message on failure.
 */
package com.dorrobex.runtime.js;

/**
 * A script function handed to a module call (by the host's script engine; here by the start).
 */
public interface ScriptCallback {
    Object call(Object... args);
}
