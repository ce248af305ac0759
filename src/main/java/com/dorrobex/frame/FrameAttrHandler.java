/*
 * Applies frame attributes to a FrameView. It walks every key in the map and sends each known name
 * to its own setter; unknown names are skipped. Most setters skip a missing value: booleans when
 * null, and strings, headers and pageParam when null or empty. Progress is checked only for null.
 * Two setters differ: name is always forwarded, and url is resolved when relative and sent as null
 * when empty. getProperty adds nothing to the base class.
 */
package com.dorrobex.frame;

import android.net.Uri;
import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.evdavex.common.util.StringUtil;

/**
 * A frame attribute handler which handles the attributes of the Frame component.
 *
 */

public class FrameAttrHandler<T extends View> extends ViewComponent<T> {

    /**
     * Construct the FrameAttrHandler with the given context.
     *
     * @param context The component context.
     */
    public FrameAttrHandler(ComponentContext context) {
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
            // The owner is cast to FrameView whatever T is, so only FrameView owners work. Setters
            // run in the map's key iteration order.
            applyProperty(attrName, attrs, (FrameView) owner);
        }
    }

    /**
     * Protected, so a subclass can override it to handle more attribute names.
     */
    protected void applyProperty(String attrName, AttributeMap attrs, FrameView owner) {
        switch (attrName) {
            case "name":
                setName(owner, attrs);
                break;
            case "url":
                setUrl(owner, attrs);
                break;
            case "data":
                setData(owner, attrs);
                break;
            case "headers":
                setHeaders(owner, attrs);
                break;
            case "avm":
                setAvm(owner, attrs);
                break;
            case "pageParam":
                setPageParam(owner, attrs);
                break;
            case "historyGestureEnabled":
                setHistoryGestureEnabled(owner, attrs);
                break;
            case "bounces":
                setBounces(owner, attrs);
                break;
            case "vScrollBarEnabled":
                setVScrollBarEnabled(owner, attrs);
                break;
            case "hScrollBarEnabled":
                setHScrollBarEnabled(owner, attrs);
                break;
            case "scaleEnabled":
                setScaleEnabled(owner, attrs);
                break;
            case "progress":
                setProgress(owner, attrs);
                break;
            case "reload":
                setReload(owner, attrs);
                break;
            case "allowEdit":
                setAllowEdit(owner, attrs);
                break;
            case "overScrollMode":
                setOverScrollMode(owner, attrs);
                break;
            case "customRefreshHeader":
                setCustomRefreshHeader(owner, attrs);
                break;
        }
    }

    private void setName(FrameView owner, AttributeMap attrs) {
        // Forwarded without a check, so whatever getString yields, null included, reaches the
        // view.
        owner.setName(attrs.getString("name"));
    }

    private void setUrl(FrameView owner, AttributeMap attrs) {
        String url = attrs.getString("url");

        // Both null and "" reach setUrl as null; only a non-empty value is resolved.
        if (url != null && !url.equals("")) {
            url = resolveUrl(url);
        } else {
            url = null;
        }

        // Any exception from setUrl is printed and swallowed, so a bad URL does not stop the
        // remaining attributes in the loop.
        try {
            owner.setUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uri.isRelative is true when the string has no scheme. So "pages/a.html" goes to the
     * context's resolver, while a value with a scheme such as "file:" is returned unchanged.
     */
    private String resolveUrl(String url) {
        Uri uri = Uri.parse(url);

        if (uri.isRelative()) {
            url = getContext().getResolver().resolve(url);
        }

        return url;
    }

    private void setData(FrameView owner, AttributeMap attrs) {
        String data = attrs.getString("data");

        // An empty or missing data string is ignored rather than sent to the view.
        if (StringUtil.isEmpty(data)) {
            return;
        }

        owner.setData(data);
    }

    private void setHeaders(FrameView owner, AttributeMap attrs) {
        AttributeMap headers = attrs.getMap("headers");

        // Null or blank header maps are skipped, so the view's existing headers stay.
        if (headers == null || headers.isBlank()) {
            return;
        }

        owner.setHeaders(headers);
    }

    private void setAvm(FrameView owner, AttributeMap attrs) {
        // Null means no usable value, so the view's current setting stays; the same pattern
        // repeats for the other boolean attributes below.
        Boolean avm = attrs.getBoolean("avm");

        if (avm != null) {
            owner.setAvm(avm);
        }
    }

    private void setPageParam(FrameView owner, AttributeMap attrs) {
        AttributeMap pageParam = attrs.getMap("pageParam");

        if (pageParam == null || pageParam.isBlank()) {
            return;
        }

        owner.setPageParam(pageParam);
    }

    private void setHistoryGestureEnabled(FrameView owner, AttributeMap attrs) {
        Boolean historyGestureEnabled = attrs.getBoolean("historyGestureEnabled");

        if (historyGestureEnabled != null) {
            owner.setHistoryGestureEnabled(historyGestureEnabled);
        }
    }

    private void setBounces(FrameView owner, AttributeMap attrs) {
        Boolean bounces = attrs.getBoolean("bounces");

        if (bounces != null) {
            owner.setBounces(bounces);
        }
    }

    private void setVScrollBarEnabled(FrameView owner, AttributeMap attrs) {
        Boolean vScrollBarEnabled = attrs.getBoolean("vScrollBarEnabled");

        if (vScrollBarEnabled != null) {
            owner.setVScrollBarEnabled(vScrollBarEnabled);
        }
    }

    private void setHScrollBarEnabled(FrameView owner, AttributeMap attrs) {
        Boolean hScrollBarEnabled = attrs.getBoolean("hScrollBarEnabled");

        if (hScrollBarEnabled != null) {
            owner.setHScrollBarEnabled(hScrollBarEnabled);
        }
    }

    private void setScaleEnabled(FrameView owner, AttributeMap attrs) {
        Boolean scaleEnabled = attrs.getBoolean("scaleEnabled");

        if (scaleEnabled != null) {
            owner.setScaleEnabled(scaleEnabled);
        }
    }

    private void setProgress(FrameView owner, AttributeMap attrs) {
        AttributeMap progress = attrs.getMap("progress");

        // Only null is checked, so an empty progress map still reaches the view, unlike headers
        // and pageParam.
        if (progress != null) {
            owner.setProgress(progress);
        }
    }

    private void setReload(FrameView owner, AttributeMap attrs) {
        Boolean reload = attrs.getBoolean("reload");
        if (reload != null) {
            owner.setReload(reload);
        }
    }

    private void setAllowEdit(FrameView owner, AttributeMap attrs) {
        Boolean allowEdit = attrs.getBoolean("allowEdit");
        if (allowEdit != null) {
            owner.setAllowEdit(allowEdit);
        }
    }

    private void setOverScrollMode(FrameView owner, AttributeMap attrs) {
        String overScrollMode = attrs.getString("overScrollMode");
        // Any non-empty string is passed as is; the view decides what the mode names mean.
        if (StringUtil.isEmpty(overScrollMode))
            return;
        owner.setOverScrollMode(overScrollMode);
    }

    private void setCustomRefreshHeader(FrameView owner, AttributeMap attrs) {
        String customRefreshHeader = attrs.getString("customRefreshHeader");
        if (StringUtil.isEmpty(customRefreshHeader)) {
            return;
        }
        owner.setCustomRefreshHeader(customRefreshHeader);
    }

}
