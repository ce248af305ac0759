/*
 * Maps the five page-navigation names onto calls of moduleContext.a, each with a fixed code and a
 * JSON argument string. Some names have their raw arguments rewritten on the way. Each rewrite
 * parses the text, changes the object under "arg", and falls back to the unchanged text when
 * parsing fails. handle ignores sync and returns null for every name.
 */
package com.evdavex.apimodule;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转相关接口
 */
public class NavigationModule extends ApiModule {

    public NavigationModule(a c) {
        super(c);
    }

    @Override
    public boolean supports(String cmd) {
        switch (cmd) {
            case "switchTab":
            case "navigateTo":
            case "navigateBack":
            case "redirectTo":
            case "reLaunch":
                return true;
        }
        return false;
    }

    @Override
    public ModuleResult handle(String cmd, ApiCall call, boolean sync) {
        switch (cmd) {
            case "navigateTo":
                navigateTo(call);
                break;
            case "switchTab":
                switchTab(call);
                break;
            case "navigateBack":
                navigateBack(call);
                break;
            case "redirectTo":
                redirectTo(call);
                break;
            case "reLaunch":
                reLaunch(call);
                break;
        }
        return null;
    }

    private void switchTab(ApiCall call){
        moduleContext.a(114, call.getRawArgs());
    }

    private void navigateTo(ApiCall call) {
        String arg = call.getRawArgs();
        // Example: {"arg":{"url":"p"}} becomes
        // {"arg":{"url":"p","navigationBar":{},"navigateToOpen":true}}.
        arg = markNavigateToOpen(arg);
        moduleContext.a(112, arg);
    }

    private void navigateBack(ApiCall call) {
        moduleContext.a(12, call.getRawArgs());
    }

    /**
     * 先打开指定页面，400 毫秒后再关闭页面（无动画）
     */
    private void redirectTo(final ApiCall call) {
        // closeAll is scheduled on the UI thread 400 ms later, so the navigateTo argument is sent
        // first and the close argument follows.
        navigateTo(call);
        moduleContext.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                closeAll();
            }
        }, 400);
    }

    /**
     * 以名称 "root" 且无动画的参数执行
     */
    private void reLaunch(final ApiCall call) {
        moduleContext.a(126, withAnimationName(call.getRawArgs(), "root"));
    }

    private void closeAll() {
        // Uses the same code as navigateBack, but with a fixed argument instead of the caller's.
        moduleContext.a(12, buildEmptyArg());
    }

    /**
     * Always yields {"arg":{"animation":{"type":"none"}}}.
     */
    private static String buildEmptyArg() {
        JSONObject root = new JSONObject();
        try {
            JSONObject arg = new JSONObject();
            JSONObject animation = new JSONObject();
            animation.put("type", "none");
            arg.put("animation", animation);
            root.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();

    }

    /**
     * Any "animation" the caller gave is replaced and "name" is overwritten. Example:
     * {"arg":{"name":"x"}} with "root" becomes
     * {"arg":{"name":"root","animation":{"type":"none"}}}. With no "arg" object, getJSONObject
     * throws and the original text is returned.
     */
    private static String withAnimationName(String arg, String name) {
        String newArg = null;
        try {
            JSONObject root = new JSONObject(arg);
            JSONObject subArg = root.getJSONObject("arg");
            JSONObject animation = new JSONObject();
            animation.put("type", "none");
            subArg.put("animation", animation);
            subArg.put("name", name);
            newArg = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            newArg = arg;
        }
        return newArg;
    }

    /**
     * An existing "navigationBar" is kept as given, and only a missing one is added as an empty
     * object. Text that does not parse, or that lacks an "arg" object, is passed on unchanged.
     */
    private static String markNavigateToOpen(String arg) {
        String newArg = null;
        try {
            JSONObject root = new JSONObject(arg);
            JSONObject subArg = root.getJSONObject("arg");
            if (!subArg.has("navigationBar")) {
                subArg.put("navigationBar", new JSONObject());
            }
            subArg.put("navigateToOpen", true);
            newArg = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            newArg = arg;
        }
        return newArg;
    }
}
