/*
 * Builds a JSON description of the device, display, language and runtime. It hands this back
 * either as a ModuleResult or through call.success. A new object is built for each request.
 */
package com.evdavex.apimodule;

import android.os.Build;

import com.evdavex.LanguageUtil;
import com.evdavex.platform.device.DisplayUtil;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.a.a;
import com.uzmap.pkg.uzcore.z;

import org.json.JSONObject;

/**
 * Answers getSystemInfo, getSystemInfoAsync and getSystemInfoSync with one shared object, and the
 * other names it claims with an error. Claiming a name in supports stops ModuleDispatcher from
 * offering it to later modules.
 */
public class SystemInfoModule extends ApiModule {

    public SystemInfoModule(a c) {
        super(c);
    }

    @Override
    public boolean supports(String cmd) {
        switch (cmd) {
            case "getSystemInfo":
            case "getSystemInfoSync":
            case "getSystemInfoAsync":
            case "getWindowInfo":
            case "getDeviceInfo":
            case "getAppBaseInfo":
            case "getSystemSetting":
            case "getAppAuthorizeSetting":
            case "openAppAuthorizeSetting":
            case "openSystemBluetoothSetting":
                return true;
        }
        return false;
    }

    @Override
    public ModuleResult handle(String cmd, ApiCall call, boolean sync) {
        switch (cmd) {
            case "getSystemInfoAsync":
            case "getSystemInfo":
                // getSystemInfo and getSystemInfoAsync share this path: sync returns the object,
                // while async sends it as a success and returns null.
                if (sync) {
                    return new ModuleResult(buildSystemInfo());
                }
                call.success(buildSystemInfo());
                break;
            case "getSystemInfoSync":
                return new ModuleResult(buildSystemInfo());
            default:
                // The other claimed names are not served here: the caller gets an error.
                call.error(null);
                break;
        }
        return null;
    }

    private JSONObject buildSystemInfo() {
        JSONObject o = new JSONObject();
        // One try covers every put, so an exception partway through yields an object holding only
        // the fields added before it. The call still succeeds with that object.
        try {
            o.put("brand", Build.BRAND);
            o.put("model", Build.MODEL);
            o.put("pixelRatio", z.c);
            int screenWidth = z.c(z.a().b);
            int screenHeight = z.c(z.a().a);
            o.put("screenWidth", screenWidth);
            o.put("screenHeight", screenHeight);
            // The window size is reported as the same two numbers as the screen size.
            o.put("windowWidth", screenWidth);
            o.put("windowHeight", screenHeight);
            // Passes null to getStatusBarHeight and converts the result with the same z.c call
            // used for the screen size.
            o.put("statusBarHeight", z.c(DisplayUtil.getStatusBarHeight(null)));
            o.put("language", LanguageUtil.getLanguage());
            o.put("version", z.a().g());
            o.put("system", "android " + Build.VERSION.RELEASE);
            o.put("platform", "android");
            o.put("SDKVersion", UZCoreUtil.getUzVersion());
            o.put("safeArea", com.uzmap.pkg.b.a.c.b(moduleContext.activity()));
            o.put("enableDebug", moduleContext.getWidgetInfo().debug);

            // z.b() chooses between the two strings, with true giving "landscape".
            o.put("deviceOrientation", z.b() ? "landscape" : "portrait");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
