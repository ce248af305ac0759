/*
 * Serves clipboard, vibration and keyboard requests from script calls. When sync is true it
 * answers with a ModuleResult; when it is false it answers through the call's success and error
 * callbacks. For names that break out of its switch, handle sends one empty success on the async
 * path. The clipboard, vibrator and input helpers are each taken from getInstance with the
 * module's context on every call.
 */
package com.evdavex.apimodule;

import android.app.Activity;
import android.view.View;

import com.evdavex.common.ui.ActivityProvider;
import com.evdavex.common.input.InputMethodHelper;
import com.evdavex.platform.device.ClipboardHelper;
import com.evdavex.platform.device.VibratorHelper;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModule extends ApiModule {

    public DeviceModule(a c) {
        super(c);
    }

    @Override
    public boolean supports(String cmd) {
        switch (cmd) {
            case "getBatteryInfo":
            case "getBatteryInfoSync":
            case "setClipboardData":
            case "getClipboardData":
            case "vibrateShort":
            case "vibrateLong":
            case "addPhoneContact":
            case "setVisualEffectOnCapture":
            case "setScreenBrightness":
            case "getScreenBrightness":
            case "getScreenRecordingState":
            case "hideKeyboard":
            case "getSelectedTextRange":
            case "checkIsOpenAccessibility":
                return true;
        }
        return false;
    }

    /**
     * Puts the value under "data". With org.json a null value leaves the object empty, so an async
     * read of an empty clipboard reports {}.
     */
    private JSONObject wrapData(Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public ModuleResult handle(String cmd, ApiCall call, boolean sync) {
        switch (cmd) {
            case "setClipboardData":
                String txt = call.optString("data");
                boolean success =ClipboardHelper.getInstance(getContext()).setText(txt);
               // The sync answer is the text itself, or false when the helper reports failure, and
               // no callback is made.
               if(sync){
                   return success? new ModuleResult(txt): new ModuleResult(false);
               } else {
                   // On async failure the error is sent and the method returns early, so the
                   // shared success after the switch is not sent as well.
                   if (!success) {
                       call.error(null);
                       return null;
                   }
               }
                break;
            case "getClipboardData":
                String content = ClipboardHelper.getInstance(getContext()).getText();
                if (sync) {
                    return content == null ? new ModuleResult(false) : new ModuleResult(content);
                }
                // Returns here rather than breaking, because the success after the switch would
                // send a second, empty result.
                call.success(wrapData(content));
                return null;
            case "vibrateShort":
                String type = call.optString("type");
                VibratorHelper.getInstance(getContext()).vibrateShort(type);
                break;
            case "vibrateLong":
                VibratorHelper.getInstance(getContext()).vibrateLong();
                break;
            case "hideKeyboard":
                dismissKeyboard();
                break;
            default:
                // The other claimed names are not served here: the caller gets an error.
                call.error(null);
                return null;
        }
        // Both vibrate names, hideKeyboard and a successful async setClipboardData reach this
        // point. Sync calls get null back.
        if (!sync) {
            call.success(null);
        }

        return null;
    }

    private void dismissKeyboard() {
        Activity activity = ActivityProvider.getActivity(getContext());
        View focusView = activity.getCurrentFocus();
        // With no focused view there is nothing to hide. Focus is cleared only after the soft
        // input is hidden for that same view.
        if (focusView != null) {
            InputMethodHelper.getInstance(getContext()).hideSoftInput(focusView);
            focusView.clearFocus();
        }
    }
}
