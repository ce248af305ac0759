package com.uzmap.pkg.uzcore.uzmodule;

/**
 * The app package (widget) a page belongs to: its id, whether debugging is on, and the base URL
 * that relative and widget:// addresses resolve against.
 */
public class WidgetInfo {

    public String id;
    public boolean debug;
    public String baseUrl;

    public WidgetInfo(String id, boolean debug, String baseUrl) {
        this.id = id;
        this.debug = debug;
        this.baseUrl = baseUrl;
    }
}
