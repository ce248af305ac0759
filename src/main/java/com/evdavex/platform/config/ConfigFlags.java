/*
 * Static switches with no instances; useWidgetStorage reads a private flag that starts false.
 */
package com.evdavex.platform.config;

/**
 * Runtime configuration switches.
 */
public final class ConfigFlags {

    /** Whether downloads go to the widget's own directory rather than the common one. */
    private static boolean widgetStorage;

    private ConfigFlags() {
    }

    public static boolean useWidgetStorage() {
        return widgetStorage;
    }
}
