/*
 * Provides the "image" component. It builds NetImageView instances and returns one shared
 * ImageAttributeParser as the handler for every image view. It also turns subscriptions to the
 * load and error events into flags on an ImageSizeListener. That listener is created on the first
 * subscription, stored on the view and reused afterwards, so both events share one listener per
 * view.
 */
package com.dorrobex.a.i.a.image;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewModule;

public class ImageViewComponent extends ViewModule {

    private final ImageAttributeParser imageParser;

    public ImageViewComponent(ComponentContext ctx) {
        super(ctx);
        imageParser = new ImageAttributeParser(ctx);
    }

    private void applyLoadState(NetImageView nativeView, boolean trigger) {
        ImageSizeListener state = getOrCreateState(nativeView);
        state.setLoadListening(trigger);
    }

    /**
     * Finds the node the listener reports through: the view's unique id gives a type prefix that
     * names the parent to look up. When there is no id or no match, the image view itself is used.
     */
    private ImageSizeListener getOrCreateState(NetImageView nativeView) {
        ImageSizeListener listener = nativeView.getSizeListener();
        if (listener == null) {
            //找到父亲节点
            String uniqueID = ComponentBuilder.getUniqueId(nativeView);
            View parent = null;
            if (uniqueID != null) {
                String prefix = ComponentBuilder.getTypePrefix(uniqueID);
                parent = findView(prefix);
            }
            if (parent == null) {
                parent = nativeView;
            }

            listener = new ImageSizeListener(nativeView, getNodeInfo(parent));
            // Storing the listener lets later subscriptions reuse it and lets NetImageView report
            // load results to it.
            nativeView.setSizeListener(listener);
        }
        return listener;
    }

    private void applyErrorState(NetImageView nativeView, boolean trigger) {
        ImageSizeListener state = getOrCreateState(nativeView);
        state.setErrorListening(trigger);
    }


    @Override
    public View createView(AttributeMap attributeMap) {
        return createImageView(attributeMap);
    }

    @Override
    public ComponentHandler2 getHandler(Object viewObject) {
        // The object must be a NetImageView, and the same parser is returned for every view.
        return getAttributeParser((NetImageView) viewObject);
    }

    public ImageAttributeParser getAttributeParser(NetImageView nativeView) {
        return imageParser;
    }

    @Override
    public String getName() {
        return "image";
    }

    @Override
    public void applyEvent(String id, View nativeView, String event, boolean trigger) {
        applyImageState(id, (NetImageView) nativeView, event, trigger);
    }

    public void applyImageState(String id, NetImageView imgView, String event, boolean trigger) {
        // The event must not be null, because switching on a null String throws.
        switch (event) {
            case "load":
                applyLoadState(imgView, trigger);
                break;
            case "error":
                applyErrorState(imgView, trigger);
                break;
            default:
                // Events other than load and error go to the base component.
                super.applyEvent(id, imgView, event, trigger);
                break;
        }
    }


    public NetImageView createImageView(AttributeMap attributeMap) {
        // The attribute map is not read here; attributes are applied separately through the
        // parser.
        return new NetImageView(getFrameworkContext());
    }
}
