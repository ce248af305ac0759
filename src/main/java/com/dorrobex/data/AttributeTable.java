package com.dorrobex.data;

import com.dorrobex.ui.AttributeMap;

import java.util.Hashtable;

/**
 * Hash table that stores attributes.
 * Performs general clone of AttributeMap values and
 * does no change if newly added value is the same.
 */
class AttributeTable extends Hashtable {

    /**
     * Unique id number to support Serializable.
     */
    private static final long serialVersionUID = -2675802949269856418L;

    /**
     * Adds a new (key, newValue) pair into table.
     * If newValue is an AttributeMap it is cloned.
     * The method is synchronized and filters duplicates.
     * Supports null values (equivalent to "remove").
     * Instead of null returns the previous value if it
     * was equal to newValue.
     */
    public synchronized Object putAttribute(String key, Object newValue) {
        Object current;
        if (null != newValue && newValue instanceof AttributeMap) {
            newValue = AttributeMap.copy((AttributeMap) newValue);
        }
        // An equal value leaves the table untouched and returns the existing value, which equals
        // the argument.
        if (null != newValue && newValue.equals(current = get(key))) {
            return current;
        } else if (null == newValue) {
            // Hashtable rejects null values, so a null newValue becomes a removal and returns the
            // removed value, or null.
            return remove(key);
        } else {
            return super.put(key, newValue);
        }
    }

    /**
     * Delegates to putAttribute.
     */
    @Override
    public Object put(Object key, Object value) {
        // Every put is routed through the duplicate filter; a non-String key throws
        // ClassCastException.
        return putAttribute((String) key, value);
    }

}
