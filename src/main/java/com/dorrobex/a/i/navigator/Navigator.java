/*
 * A clickable view that turns its configured fields into a navigation command and sends it through
 * the host's command dispatcher when tapped. The click handler first checks target. Any value
 * other than "self" either exits (open-type "exit") or opens an external target; otherwise
 * open-type chooses page navigation, redirect, tab switch, relaunch or going back. Each action
 * puts its options in a map under "arg" and dispatches it with a numeric command code. If a helper
 * has been attached, the external open reports its result to it and signals finish after a delay.
 */
package com.dorrobex.a.i.navigator;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.widget.view.BaseView;
import com.evdavex.common.util.StringUtil;

public class Navigator extends BaseView {
    long hoverStartTime = 50;
    long hoverStayTime = 600;
    String hoverClass;
    boolean hoverStopPropagation;
    private NavigatorHelper helper;
    private String target = "self";
    private String url;
    private String openType = "navigate";
    private int delta = 1;
    private String appId;
    private String path;
    private Object extraData;
    private String version = "release";
    private String shortLink;

    public Navigator(ComponentContext context) {
        super(context);
        // The listener is installed once at construction, so each tap reads the fields as they
        // stand at click time.
        setupClickListener();
    }

    private String resolvePath(String path) {
        return path;
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick();
            }
        });
    }

    private void handleClick() {
        // A null target also takes this branch, because "self".equals(null) is false.
        if (!"self".equals(target)) {
            // open other miniprogram
            if ("exit".equals(openType)) {
                exitMiniProgram();
            } else {
                openExternal();
            }
            return;
        }
        // An open-type outside the five listed values, including "exit" while target is "self",
        // does nothing.
        switch (openType) {
            case "navigate":
                navigateToPage();
                break;
            case "redirect":
                redirectTo();
                break;
            case "switchTab":
                switchTab();
                break;
            case "reLaunch":
                reLaunch();
                break;
            case "navigateBack":
                navigateBack();
                break;
        }
    }

    private void navigateToPage() {
        AttributeMap params = new AttributeMap();
        AttributeMap extra = new AttributeMap();
        if (!extra.has("navigationBar")) {
            extra.set("navigationBar", new AttributeMap());
        }
        extra.set("url", url);
        extra.set("navigateToOpen", true);
        params.set("arg", extra);
        // Command 112 receives the url, a navigationBar map and the navigateToOpen flag, all
        // inside "arg".
        getHost().getCommandDispatcher().dispatch(112, params);
    }

    private void navigateBack() {
        AttributeMap params = new AttributeMap();
        AttributeMap extra = new AttributeMap();
        AttributeMap animation = new AttributeMap();
        animation.set("type", "none");
        extra.set("animation", animation);
        // delta is sent only when it is above 1, so the default 1 or any value of 0 or below
        // leaves it out; delta 3 adds "delta": 3.
        if (delta > 1) {
            extra.set("delta", delta);
        }
        params.set("arg", extra);
        getHost().getCommandDispatcher().dispatch(12, params);
    }

    private void switchTab() {
        AttributeMap params = new AttributeMap();
        AttributeMap extra = new AttributeMap();
        extra.set("url", url);
        params.set("arg", extra);
        getHost().getCommandDispatcher().dispatch(114, params);
    }

    private void reLaunch() {
        AttributeMap params = new AttributeMap();
        AttributeMap extra = new AttributeMap();
        AttributeMap animation = new AttributeMap();
        animation.set("type", "none");
        extra.set("animation", animation);
        // Relaunch goes to the page named "root" with no animation, and no url is sent.
        extra.set("name", "root");
        params.set("arg", extra);
        getHost().getCommandDispatcher().dispatch(126, params);
    }

    // opens the target page, then goes back one page after a delay
    private void redirectTo() {
        navigateToPage();
        // navigateBack is posted with a delay of 500 after the forward command is dispatched, not
        // when the new page reports that it has opened.
        getHost().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateBack();
            }
        }, 500);
    }

    private void openExternal() {
        AttributeMap params = new AttributeMap();
        AttributeMap extra = new AttributeMap();
        // Only open-type "navigate" fills the request, so any other external open-type dispatches
        // command 3 with an empty arg map.
        if ("navigate".equals(openType)) {
            if (extraData != null) {
                extra.set("appParam", extraData);
            }
            // version defaults to "release"; setting it to an empty string leaves version out of
            // the request.
            if (!StringUtil.isEmpty(version)) {
                extra.set("version", version);
            }
            // A non-empty shortLink takes priority: it becomes the uri, and appId and path are
            // then not sent.
            if (!StringUtil.isEmpty(shortLink)) {
                extra.set("uri", resolvePath(shortLink));
            } else {
                if (!StringUtil.isEmpty(appId)) {
                    extra.set("androidPkg", resolvePath(appId));
                }
                if (!StringUtil.isEmpty(path)) {
                    extra.set("uri", resolvePath(path));
                }
            }
        }
        params.set("arg", extra);
        Object success = getHost().getCommandDispatcher().dispatch(3, params);
        // With no helper, meaning no success, fail or complete listener was ever subscribed
        // through NavigatorComponent, the dispatch result is dropped.
        if (helper == null) {
            return;
        }
        // The open counts as successful only if the result's text is exactly "t"; a null result or
        // any other text reports failure.
        helper.onResult(success != null && "t".equals(success.toString()));
        // onFinish is posted with a delay of 500, so it comes after onResult.
        getHost().postDelayed(new Runnable() {
            @Override
            public void run() {
                helper.onFinish();
            }
        }, 500);

    }

    private void exitMiniProgram() {
        AttributeMap params = new AttributeMap();
        AttributeMap extra = new AttributeMap();
        // Exit is requested with silent set to true and no other options.
        extra.set("silent", true);
        params.set("arg", extra);
        getHost().getCommandDispatcher().dispatch(5, params);
    }

    NavigatorHelper getHelper() {
        return helper;
    }

    void setDelta(int delta) {
        this.delta = delta;
    }

    void setHoverStartTime(long hoverStartTime) {
        this.hoverStartTime = hoverStartTime;
    }

    void setHelper(NavigatorHelper helper) {
        this.helper = helper;
    }

    void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    void setTarget(String target) {
        this.target = target;
    }

    void setHoverStopPropagation(boolean hoverStopPropagation) {
        this.hoverStopPropagation = hoverStopPropagation;
    }

    void setHoverStayTime(long hoverStayTime) {
        this.hoverStayTime = hoverStayTime;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setOpenType(String openType) {
        this.openType = openType;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    void setHoverClass(String hoverClass) {
        this.hoverClass = hoverClass;
    }

    @Override
    public String toString() {
        return "[navigator]";
    }
}
