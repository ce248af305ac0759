package com.dorrobex.ui.component.data;

import com.dorrobex.ui.AttributeMap;

/**
 * A view's bounding rect in dp, as getBoundingClientRect returns it to script.
 */
public class BoundsMap extends AttributeMap {
}
