package com.uzmap.pkg.uzcore;

/** Gestures a page frame reports to its EventDispatcher. */
public class TouchGesture {

    public enum GestureType {
        LONG_PRESS("longpress");

        public final String eventName;

        GestureType(String eventName) {
            this.eventName = eventName;
        }
    }
}
