package com.uzmap.pkg.uzcore.uzmodule.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.WidgetInfo;

/**
 * The per-page module context: the bridge from an API module to the page that called it. It gives
 * the Activity and the widget, runs work on the UI thread, and hands window commands (112 open a
 * page, 12 close one, 114 switch tab, 126 relaunch) to the app host's window manager.
 */
public class a {

    /** The app host's window manager side: receives each window command with its JSON text. */
    public interface WindowCommandHandler {
        void onWindowCommand(int code, String json);
    }

    private final Activity activity;
    private final WidgetInfo widgetInfo;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private WindowCommandHandler windowCommandHandler;

    public a(Activity activity, WidgetInfo widgetInfo) {
        this.activity = activity;
        this.widgetInfo = widgetInfo;
        UZCoreUtil.setContext(activity);
    }

    public Activity activity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    public void setWindowCommandHandler(WindowCommandHandler handler) {
        windowCommandHandler = handler;
    }

    /** Sends window command code with its JSON text to the host. */
    public void a(int code, String json) {
        WindowCommandHandler h = windowCommandHandler;
        if (h != null) {
            h.onWindowCommand(code, json);
        } else {
            Log.w("ModuleContext", "window command " + code + " with no handler: " + json);
        }
    }

    public void runOnUiThreadDelay(Runnable r, long delayMs) {
        uiHandler.postDelayed(r, delayMs);
    }
}
