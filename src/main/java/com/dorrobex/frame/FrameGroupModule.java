/*
 * Registers the "frame-group" component. createView prefers the view factory's group view and
 * falls back to DefaultFrameGroupView. The module answers the "load" and "setIndex" calls and the
 * "change" event. load passes a list of FrameData together with the resolver's base. setIndex
 * loads one index with an optional url and scroll and reload flags. The first "change"
 * subscription installs a UrlFrameLoader, and later ones only toggle whether it is active.
 */
package com.dorrobex.frame;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.web.frame.FrameData;
import com.dorrobex.web.frame.FrameLoader;

import java.util.List;

/**
 * The module of the frame-group component; it creates the FrameGroupView and handles
 * the methods and events called on it.
 *
 */

public class FrameGroupModule<T extends View> extends ViewModule {
    /**
     * These names are published through getBridgeObject and must match the cases in dispatchProperty.
     */
    private static String[] COMMANDS = {"load", "setIndex"};
    /**
     * One handler serves every group view, so it must keep no per-view state.
     */
    private final FrameGroupAttrHandler<View> attrHandler;

    public FrameGroupModule(ComponentContext context) {
        super(context);
        attrHandler = new FrameGroupAttrHandler<>(context);
    }

    private void loadFrames(FrameGroupView owner, AttributeMap args) {
        // A missing "frames" list leaves the current frames unchanged.
        List<FrameData> frames = args.getList("frames", FrameData.class);

        if (frames != null) {
            owner.setFrames(getFrameworkContext().getResolver().getBase(), frames);
        }
    }

    private void bindChangeLoader(String componentId, FrameGroupView owner, String event, boolean enable) {

        // The loader is created once per view and reused. The cast below requires any loader
        // already on the view to be a UrlFrameLoader.
        FrameLoader loader = owner.getLoader();
        if (loader == null) {
            loader = new UrlFrameLoader(getNodeInfo((View) owner), event);
            owner.setLoader(loader);
        }

        ((UrlFrameLoader) loader).setActive(enable);
    }

    private void loadIndexedUrl(FrameGroupView owner, AttributeMap args) {
        Integer index = args.getInteger("index");
        String url = null;
        boolean scroll = false;
        boolean reload = false;

        // Without an index nothing happens. Otherwise url defaults to null and both flags to
        // false, so {index: 2} loads index 2 with no url, no scroll and no reload.
        if (index == null) {
            return;
        }

        url = args.optString("url", null);
        scroll = args.optBoolean("scroll", false);
        reload = args.optBoolean("reload", false);

        owner.loadUrl(index, url, scroll, reload);
    }

    @Override
    public View createView(AttributeMap features) {
        FrameGroupView view = getFrameworkContext().getViewFactory().createFrameGroup(features);
        // A null from the factory falls back to the default implementation, so createView never
        // returns null.
        return (View) (view != null ? view : new DefaultFrameGroupView(getContext()));
    }

    @Override
    public ComponentHandler2 getHandler(Object owner) {
        return getAttrHandler((View) owner);
    }

    @Override
    public Object dispatchProperty(View view, String method, AttributeMap args, InvokeCallback callback) {
        switch (method) {
            case "load":
                loadFrames((FrameGroupView) view, args);
                break;
            case "setIndex":
                loadIndexedUrl((FrameGroupView) view, args);
                break;
        }
        // Both commands act only by side effect, so callers always get null.
        return null;
    }

    @Override
    public String getName() {
        return "frame-group";
    }

    @Override
    public void applyEvent(String componentId, View owner, String event, boolean enable) {
        if ("change".equals(event)) {
            bindChangeLoader(componentId, (FrameGroupView) owner, event, enable);
        } else {
            super.applyEvent(componentId, owner, event, enable);
        }
    }

    @Override
    public void removeView(View owner) {
        super.removeView(owner);
    }

    @Override
    public void destroy(Object owner) {
        removeView((View) owner);
    }

    public FrameGroupAttrHandler<View> getAttrHandler(View owner) {
        return attrHandler;
    }

    @Override
    public final Object getBridgeObject() {
        return ComponentBuilder.createBindings(COMMANDS, null);
    }
}
