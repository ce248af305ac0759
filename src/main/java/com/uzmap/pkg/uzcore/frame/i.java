package com.uzmap.pkg.uzcore.frame;

/**
 * The frame (window) host a page's ModuleDispatcher is handed. Nothing here reads it yet; the app
 * host owns the windows themselves.
 */
public class i {
}
