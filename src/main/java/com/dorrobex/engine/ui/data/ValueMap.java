package com.dorrobex.engine.ui.data;

import com.dorrobex.ui.AttributeMap;

/**
 * A form's values, name to value.
 */
public class ValueMap extends AttributeMap {
}
