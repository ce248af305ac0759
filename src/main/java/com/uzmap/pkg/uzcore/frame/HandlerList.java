package com.uzmap.pkg.uzcore.frame;

import java.util.ArrayList;

/** The handlers registered under one event name, in the order they were added. */
public class HandlerList extends ArrayList<EventDispatcher.EventHandler> {
}
