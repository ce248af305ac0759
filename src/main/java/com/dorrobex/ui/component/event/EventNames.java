/*
 * Names the events the framework binds itself: the click group that EventBinder handles, and focus
 * and blur.
 */
package com.dorrobex.ui.component.event;

/**
 * Event names the framework binds itself.
 */
public final class EventNames {

    private EventNames() {
    }

    /** Click-type events that EventBinder binds. */
    public static boolean isSupported(String event) {
        return "click".equals(event) || "tap".equals(event) || "longtap".equals(event);
    }

    /**
     * True only for "focus" and "blur". Neither of them is in the click group.
     */
    public static boolean isFocusEvent(String event) {
        return "focus".equals(event) || "blur".equals(event);
    }
}
