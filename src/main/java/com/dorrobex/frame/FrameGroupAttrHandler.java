/*
 * Applies frame-group attributes by going through the map's keys. It handles name, index,
 * scrollEnabled and preload, and casts the owner to FrameGroupView for each one; other keys are
 * ignored. Index, preload and scrollEnabled are forwarded only when present, while name is
 * forwarded as read. getProperty adds nothing to the base class.
 */
package com.dorrobex.frame;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;

/**
 * A frame group attribute handler which handles the attributes of the FrameGroup component.
 *
 */

public class FrameGroupAttrHandler<T extends View> extends ViewComponent<T> {

    /**
     * Construct the FrameGroupAttrHandler with the given context.
     *
     * @param context The component context.
     */
    public FrameGroupAttrHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public Object getProperty(final T owner, String name) {
        switch (name) {
            default:
                return super.getProperty(owner, name);
        }
    }

    @Override
    public void applyAttributes(final T owner, AttributeMap attrs) {
        for (String attrName : attrs.keySet()) {
            switch (attrName) {
                case "name":
                    setName((FrameGroupView) owner, attrs);
                    break;
                case "index":
                    setIndex((FrameGroupView) owner, attrs);
                    break;
                case "scrollEnabled":
                    setScrollEnabled((FrameGroupView) owner, attrs);
                    break;
                case "preload":
                    setPreload((FrameGroupView) owner, attrs);
                    break;
            }
        }
    }

    private void setName(FrameGroupView owner, AttributeMap attrs) {
        owner.setName(attrs.getString("name"));
    }

    private void setIndex(FrameGroupView owner, AttributeMap attrs) {
        // A null from getInteger skips the update; no range check is made here, so bounds are left
        // to the view.
        Integer index = attrs.getInteger("index");

        if (index != null) {
            owner.setIndex(index);
        }
    }

    private void setScrollEnabled(FrameGroupView owner, AttributeMap attrs) {
        Boolean scrollEnabled = attrs.getBoolean("scrollEnabled");

        if (scrollEnabled != null) {
            owner.setScrollEnabled(scrollEnabled);
        }
    }

    private void setPreload(FrameGroupView owner, AttributeMap attrs) {
        // Like index, preload is passed through unchecked when present.
        Integer preload = attrs.getInteger("preload");

        if (preload != null) {
            owner.setPreload(preload);
        }
    }

}
