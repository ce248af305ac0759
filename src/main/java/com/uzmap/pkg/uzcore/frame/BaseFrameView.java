package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.widget.FrameLayout;

import com.evdavex.apimodule.ApiCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's frame. The call that configured it (the page's refresh request) is kept, and every
 * refresh state goes back through it as {"state": "refresh" | "done" | "cancel"}, keeping the call
 * open for the next one.
 */
public abstract class BaseFrameView extends FrameLayout {

    private ApiCall refreshCall;

    public BaseFrameView(Context context) {
        super(context);
    }

    /** Applies the call's settings unless the frame was configured before. */
    public void configure(ApiCall call, boolean hasInit) {
        if (!hasInit)
            applyConfig(call);
    }

    /** Keeps the call to report refresh states to; null reports to no one. */
    public void applyConfig(ApiCall call) {
        refreshCall = call;
    }

    public void notifyRefresh() {
        report("refresh");
    }

    public void notifyRefreshDone() {
        report("done");
    }

    public void notifyRefreshCancel() {
        report("cancel");
    }

    private void report(String state) {
        if (refreshCall == null)
            return;
        try {
            refreshCall.success(new JSONObject().put("state", state), false);
        } catch (JSONException e) {
            // "state" is a valid key
        }
    }
}
