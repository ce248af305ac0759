package com.dorrobex.engine.ui.data;

import com.dorrobex.ui.AttributeMap;

/**
 * The detail of an event sent to script.
 */
public class EventParams extends AttributeMap {
}
