/*
 * Holds one flag each for an image node's load and error events, set by the listening setters. The
 * events are sent through an EventCallback built from the node's context and id.
 */
package com.dorrobex.a.i.a.image;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.bridge.NodeInfo;
import com.dorrobex.ui.callback.EventCallback;

/**
 * Sends an image's load event (with the image's width and height in dp) and its error event to
 * script while each is listened to.
 */
public class ImageSizeListener {
    private final NetImageView view;
    private final NodeInfo node;
    private boolean load;
    private boolean error;

    public ImageSizeListener(NetImageView view, NodeInfo node) {
        this.view = view;
        this.node = node;
    }

    public void setLoadListening(boolean enable) {
        load = enable;
    }

    public void setErrorListening(boolean enable) {
        error = enable;
    }

    /**
     * Width and height are forwarded exactly as given; nothing converts them here.
     */
    public void onImageLoaded(int width, int height) {
        if (load) {
            AttributeMap data = new AttributeMap();
            data.set("width", width);
            data.set("height", height);
            send("load", data);
        }
    }

    public void onImageFailed() {
        if (error) {
            // The error payload carries the view's current image URL under "src".
            send("error", AttributeMap.of("src", view.getImageUrl()));
        }
    }

    private void send(String event, Object data) {
        // Without a node nothing is sent, even when the event is being listened to.
        if (node != null) {
            new EventCallback(node.getContext(), node.getId()).dispatch(event, data);
        }
    }
}
