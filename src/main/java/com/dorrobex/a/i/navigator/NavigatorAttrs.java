/*
 * Copies navigator attributes from an AttributeMap onto a Navigator through its package-private
 * setters. applyAttributes walks every key and sends each of thirteen known keys to one apply
 * method that reads and stores that single field; unknown keys are ignored. Unlike the
 * movable-view handlers, it does not call the superclass applyAttributes, so only these keys take
 * effect. Values are stored as read from the map, and the Navigator's click handler reads the
 * navigation fields at tap time.
 */
package com.dorrobex.a.i.navigator;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.evdavex.common.convert.BooleanParser;

public class NavigatorAttrs extends ViewComponent<Navigator> {
    public NavigatorAttrs(ComponentContext context) {
        super(context);
    }

    private void applyTarget(Navigator instance, AttributeMap attrs) {
        // If getString yields null, the default "self" is replaced, and a click takes the external
        // branch, because only the exact string "self" keeps navigation in-app.
        instance.setTarget(attrs.getString("target"));
    }

    private void applyUrl(Navigator instance, AttributeMap attrs) {
        instance.setUrl(attrs.getString("url"));
    }

    private void applyOpenType(Navigator instance, AttributeMap attrs) {
        instance.setOpenType(attrs.getString("open-type"));
    }

    private void applyDelta(Navigator instance, AttributeMap attrs) {
        // delta is read as an integer; Navigator sends it only when it is greater than 1.
        instance.setDelta(attrs.getInteger("delta"));
    }

    private void applyAppId(Navigator instance, AttributeMap attrs) {
        instance.setAppId(attrs.getString("app-id"));
    }

    private void applyPath(Navigator instance, AttributeMap attrs) {
        instance.setPath(attrs.getString("path"));
    }

    private void applyExtraData(Navigator instance, AttributeMap attrs) {
        // extra-data is read as a string, so the external request's appParam carries text.
        instance.setExtraData(attrs.getString("extra-data"));
    }

    private void applyVersion(Navigator instance, AttributeMap attrs) {
        // An empty version string makes the external request omit version instead of sending the
        // default "release".
        instance.setVersion(attrs.getString("version"));
    }

    private void applyShortLink(Navigator instance, AttributeMap attrs) {
        instance.setShortLink(attrs.getString("short-link"));
    }

    private void applyHoverClass(Navigator instance, AttributeMap attrs) {
        instance.setHoverClass(attrs.getString("hover-class"));
    }

    private void applyHoverStopPropagation(Navigator instance, AttributeMap attrs) {
        // Parsed with BooleanParser, like the other flag attributes.
        instance.setHoverStopPropagation(BooleanParser.toBoolean(attrs.getValue("hover-stop-propagation")));
    }

    private void applyHoverStartTime(Navigator instance, AttributeMap attrs) {
        // Start and stay times are read as longs and replace the defaults of 50 and 600.
        instance.setHoverStartTime(attrs.getLong("hover-start-time"));
    }

    private void applyHoverStayTime(Navigator instance, AttributeMap attrs) {
        instance.setHoverStayTime(attrs.getLong("hover-stay-time"));
    }

    @Override
    public Object getProperty(Navigator instance, String property) {
        // Property lookups go to the superclass unchanged.
        return super.getProperty(instance, property);
    }

    @Override
    public void applyAttributes(Navigator instance, AttributeMap attrs) {
        // Keys are handled in the map's iteration order, but each key sets only its own field, so
        // the order does not change the result.
        for (String key : attrs.keySet()) {
            switch (key) {
                case "target":
                    applyTarget(instance, attrs);
                    break;
                case "url":
                    applyUrl(instance, attrs);
                    break;
                case "open-type":
                    applyOpenType(instance, attrs);
                    break;
                case "delta":
                    applyDelta(instance, attrs);
                    break;
                case "app-id":
                    applyAppId(instance, attrs);
                    break;
                case "path":
                    applyPath(instance, attrs);
                    break;
                case "extra-data":
                    applyExtraData(instance, attrs);
                    break;
                case "version":
                    applyVersion(instance, attrs);
                    break;
                case "short-link":
                    applyShortLink(instance, attrs);
                    break;
                case "hover-class":
                    applyHoverClass(instance, attrs);
                    break;
                case "hover-stop-propagation":
                    applyHoverStopPropagation(instance, attrs);
                    break;
                case "hover-start-time":
                    applyHoverStartTime(instance, attrs);
                    break;
                case "hover-stay-time":
                    applyHoverStayTime(instance, attrs);
                    break;
                default:

            }
        }
    }
}
