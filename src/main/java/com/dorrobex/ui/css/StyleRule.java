/*
 * Collects styles by merging; in every merge, later values overwrite earlier ones key by key.
 */
package com.dorrobex.ui.css;

import com.dorrobex.ui.AttributeMap;

/**
 * The styles one selector (or several merged selectors) gives: its attributes, the "inner"
 * attributes for line-count aware text, and per view state (see ViewStates) the attributes of
 * that state.
 */
public class StyleRule {

    private final AttributeMap attributes = new AttributeMap();
    /**
     * Stays null until some inner attributes are merged in.
     */
    private AttributeMap innerAttributes;
    /**
     * One slot per view state, matching the index order of ViewStates, and each slot stays null
     * until used.
     */
    private final AttributeMap[] childAttributes = new AttributeMap[com.dorrobex.ui.css.state.ViewStates.STATE_COUNT];

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeMap getInnerAttributes() {
        return innerAttributes;
    }

    /** The attributes of view state index, or null. */
    public AttributeMap getChildAttributes(int index) {
        return index >= 0 && index < childAttributes.length ? childAttributes[index] : null;
    }

    void addInnerAttributes(AttributeMap attrs) {
        // The first call creates the map. Later calls write into that same map, so a reference
        // already handed out sees the new keys.
        innerAttributes = merge(innerAttributes, attrs);
    }

    void addChildAttributes(int index, AttributeMap attrs) {
        // index must lie in 0..STATE_COUNT-1 because this method does not check the range.
        childAttributes[index] = merge(childAttributes[index], attrs);
    }

    /** Merges another rule over this one. */
    void addRule(StyleRule other) {
        // Keys that exist in both rules take other's value.
        attributes.putAll(other.attributes);
        if (other.innerAttributes != null) {
            addInnerAttributes(other.innerAttributes);
        }
        for (int i = 0; i < childAttributes.length; i++) {
            if (other.childAttributes[i] != null) {
                addChildAttributes(i, other.childAttributes[i]);
            }
        }
    }

    /**
     * into is reused if it exists, otherwise a new map is made; attrs is never changed.
     */
    private static AttributeMap merge(AttributeMap into, AttributeMap attrs) {
        AttributeMap out = into != null ? into : new AttributeMap();
        out.putAll(attrs);
        return out;
    }
}
