/*
 * Static holder with no instances; isLayoutSuppressed returns the constant false to every caller.
 */
package com.evdavex.core;

/**
 * Whether layout requests are held back while a batch of changes is applied. Nothing in this
 * program holds them back, so layout is never suppressed.
 */
public final class RenderState {

    private RenderState() {
    }

    public static boolean isLayoutSuppressed() {
        return false;
    }
}
