package com.evdavex.common.util;

/**
 * A short tag naming one object, stable for its lifetime.
 */
public final class ObjectTags {

    private ObjectTags() {
    }

    public static String tagOf(Object o) {
        // Uses the identity hash in hex, so an overridden hashCode has no effect and two objects
        // can share a tag.
        return Integer.toHexString(System.identityHashCode(o));
    }
}
