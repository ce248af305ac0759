/*
 * Applies attributes to a DialogView and answers property reads for it. applyAttributes handles
 * only "open" and "cancelable", and parses each with BooleanParser. An open value of true shows
 * the dialog, and false closes it with an empty return value. getProperty answers only
 * "returnValue" and returns null for every other name.
 */
package com.dorrobex.dialog;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.evdavex.common.convert.BooleanParser;

/**
 * A dialog attribute handler which handles the attributes of the Dialog component.
 *
 */

public class DialogAttrHandler extends ViewComponent<DialogView> {

    /**
     * Construct the DialogAttrHandler with the given context.
     *
     * @param context The component context.
     */
    public DialogAttrHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public Object getProperty(final DialogView owner, String name) {
        switch (name) {
            case "returnValue":
                return owner.getReturnValue();
            default:
                return null;
        }
    }

    @Override
    public void applyAttributes(final DialogView owner, AttributeMap attributes) {
        // Each key is applied only when present, so a map without "open" leaves the dialog shown
        // or closed as it was.
        if (attributes.has("open")) {
           setOpen(owner, BooleanParser.toBoolean(attributes.opt("open")));
        }

        if (attributes.has("cancelable")) {
            owner.setCancelable(BooleanParser.toBoolean(attributes.opt("cancelable")));
        }
    }

    void setOpen(DialogView owner, boolean open) {
        if (open) {
            owner.show();
        } else {
            // Closing through the attribute passes "" as the return value, unlike a scripted
            // close, which can pass its own.
            owner.close("");
        }
    }
}
