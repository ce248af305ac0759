/*
 * Registers the "dialog" component. It builds DialogView instances, tints their backdrop from the
 * style sheet, and routes script calls and events to them. Script calls arrive through
 * dispatchProperty and go to invokeDialogMethod. Attribute updates go to one shared
 * DialogAttrHandler. Subscribing to close or cancel installs a DialogCallback that forwards to the
 * event manager, and unsubscribing removes it. The bridge object publishes ACTIONS and
 * RETURN_VALUE_PROPERTIES, so those arrays and the switch in invokeDialogMethod must stay in step.
 */
package com.dorrobex.dialog;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.widget.node.NodeView;
import com.dorrobex.ui.component.widget.overlay.OverlayModule;
import com.dorrobex.ui.component.widget.overlay.OverlayView;
import com.dorrobex.ui.util.ColorParseException;
import com.dorrobex.ui.util.ColorParser;

/**
 * The dialog module, like the html tag &lt;dialog&gt;.
 * <p>The module allocates the {@link DialogView}, sets up the close and cancel callbacks
 * and defines the operations of the dialog view.</p>
 */

public class DialogModule extends OverlayModule {
    /**
     * These names are published through getBridgeObject and must match the cases in
     * invokeDialogMethod.
     */
    private static String[] ACTIONS = {"close", "show", "showModal"};
    /**
     * Readable properties published next to ACTIONS; "returnValue" is the only one, and
     * invokeDialogMethod answers it.
     */
    private static String[] RETURN_VALUE_PROPERTIES = {"returnValue"};

    /**
     * Created once per module and returned for every dialog, so it must keep no per-dialog state.
     */
    private final DialogAttrHandler attrHandler;


    /**
     * Construct the DialogModule with the specified dialog context.
     *
     * @param context The dialog context.
     */
    public DialogModule(ComponentContext context) {
        super(context);
        attrHandler = new DialogAttrHandler(context);
    }

    /**
     * Close and cancel share one callback slot on the view, so register false clears it and stops
     * forwarding for both events, not just the one being disabled.
     */
    private void bindCloseCallback(final DialogView dialog, boolean register) {

        dialog.setCallback(!register ? null : new DialogCallback() {
            @Override
            public void onClose() {
                // The listener is looked up each time the event fires rather than captured, so it
                // reflects what the event manager holds then; with no listener the event is
                // dropped.
                EventCallback eventCallback = DialogModule.this.getFrameworkContext().getEventManager().findCallback(dialog);
                if (eventCallback != null) {
                    eventCallback.dispatch("close", null);
                }
            }

            @Override
            public void onCancel() {
                EventCallback eventCallback = DialogModule.this.getFrameworkContext().getEventManager().findCallback(dialog);
                if (eventCallback != null) {
                    eventCallback.dispatch("cancel", null);
                }
            }
        });
    }

    private void applyBackdrop(DialogView dialogView) {
        // Without a "dialog" "backdrop" rule the backdrop color is never set and the view keeps
        // its own.
        AttributeMap backdropAttrs = getFrameworkContext().getStyleSheet().getRule("dialog", "backdrop");

        if (backdropAttrs != null) {
            String backdrop = backdropAttrs.getString("backgroundColor");
            // "backgroundColor" wins; "background" is read only when it is absent.
            if (backdrop == null) {
                backdrop = backdropAttrs.getString("background");
            }

            // black at 60% opacity unless the style sheet gives a color
            int backdropColor = 0x99000000;

            if (backdrop != null) {

                try {
                    // An unparsable color is ignored and the 60% black default is kept instead of
                    // failing dialog creation.
                    backdropColor = ColorParser.parseColor(backdrop);
                } catch (ColorParseException ignored) {
                }
            }

            dialogView.setBackdropColor(backdropColor);
        }
    }

    @Override
    public View createView(AttributeMap features) {
        // createView, createNodeView and createOverlayView all go through createDialog, so every
        // path gets the backdrop applied.
        return createDialog(features);
    }

    @Override
    public ComponentHandler2 getNodeHandler(NodeView view) {
        // getAttrHandler ignores its argument, so the cast only checks that the view is a
        // DialogView.
        return getAttrHandler((DialogView) view);
    }

    @Override
    public ComponentHandler2 getHandler(Object owner) {
        return getAttrHandler((DialogView) owner);
    }

    public DialogAttrHandler getAttrHandler(DialogView owner) {
        return attrHandler;
    }

    @Override
    public Object dispatchProperty(View view, String method, AttributeMap args, InvokeCallback callback) {
        return invokeDialogMethod((DialogView) view, method, args, callback);
    }

    public Object invokeDialogMethod(DialogView view, String method, AttributeMap args, InvokeCallback callback) {
        // Unknown method names are ignored; only returnValue answers, every other call returns null.
        switch (method) {
            case "close":
                // The return value comes from "js_parameters" and is "" when the caller passed
                // none.
                view.close(args.optString("js_parameters", ""));
                break;
            case "show":
                view.show();
                break;
            case "showModal":
                view.showModal();
                break;
            case "returnValue":
                return view.getReturnValue();
        }
        return null;
    }

    @Override
    public String getName() {
        return "dialog";
    }

    @Override
    public void applyEvent(String componentId, View view, String event, boolean enable) {
        handleEvent(componentId, (DialogView) view, event, enable);
    }

    public void handleEvent(String componentId, DialogView dialog, String event, boolean enable) {
        // Only close and cancel are handled here; other events fall through to the overlay base.
        if ("close".equals(event) || "cancel".equals(event)) {
            bindCloseCallback(dialog, enable);
        } else {
            super.applyEvent(componentId, dialog, event, enable);
        }
    }

    @Override
    public AttributeMap getDefaultOptions() {
        // Starting options for a new dialog: size to content, a light grey 1px border and a white
        // background.
        AttributeMap attributeMap = new AttributeMap();
        attributeMap.set("width", "auto");
        attributeMap.set("height", "auto");
        attributeMap.set("border", "1px solid #ccc");
        attributeMap.set("backgroundColor", "#FFFFFF");
        return attributeMap;
    }

    @Override
    public NodeView createNodeView(AttributeMap features) {
        return createDialog(features);
    }

    public DialogView createDialog(AttributeMap features) {

        DialogView dialogView = new DialogView(getFrameworkContext());

        applyBackdrop(dialogView);

        return dialogView;
    }

    @Override
    public final Object getBridgeObject() {
        // Binds the three method names and the returnValue property for script access.
        return ComponentBuilder.createBindings(ACTIONS, RETURN_VALUE_PROPERTIES);
    }

    @Override
    public OverlayView createOverlayView(AttributeMap features) {
        return createDialog(features);
    }
}
