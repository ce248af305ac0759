/*
 * Wraps a WebView that takes its page settings through setters. Some settings go straight to the
 * WebView; others are only stored. Setters that change content call scheduleLoad, which posts a
 * single load to the main thread and cancels any load still pending. load then prefers inline data
 * to the url, and the url to a bare reload.
 */
package com.dorrobex.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dorrobex.ui.AttributeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The frame used when the host supplies none: a WebView. The page is loaded once the attributes of
 * one update are all applied, so url and headers meet whatever their order.
 */
public class DefaultFrameView extends WebView implements FrameView {

    /**
     * Main-looper handler, so load runs on the UI thread whatever thread the setters are called
     * from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance lets removeCallbacks find and cancel the earlier post.
     */
    private final Runnable loader = this::load;
    private final Map<String, String> headers = new HashMap<>();
    private String name;
    private String url;
    private String data;
    private boolean reload;
    private boolean avm;
    private AttributeMap pageParam;
    private boolean historyGestureEnabled;
    private boolean bounces;
    private AttributeMap progress;
    private boolean allowEdit;
    private String customRefreshHeader;

    public DefaultFrameView(Context context) {
        super(context);
    }

    private void scheduleLoad() {
        // Cancelling before posting collapses repeated calls. setUrl followed by setHeaders in one
        // pass gives one loadUrl that carries both.
        handler.removeCallbacks(loader);
        handler.post(loader);
    }

    private void load() {
        // Data takes priority and is loaded with a null base url.
        if (data != null) {
            loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (url != null) {
            // A reload of the url already shown reloads in place. A different url is loaded fresh
            // with the current headers even when reload is set.
            if (reload && url.equals(getUrl())) {
                reload();
            } else {
                loadUrl(url, headers);
            }
        } else if (reload) {
            reload();
        }
        // The reload flag lasts for one load and is cleared whichever branch ran, even when
        // nothing loaded.
        reload = false;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** A null url loads nothing. */
    @Override
    public void setUrl(String url) {
        // A null url is stored but neither clears data nor schedules a load, so inline data
        // already shown stays.
        this.url = url;
        if (url != null) {
            // A non-null url clears data, because otherwise load would keep choosing the data.
            this.data = null;
            scheduleLoad();
        }
    }

    @Override
    public void setData(String html) {
        // Null html clears data and still schedules a load, which then falls back to the url or a
        // reload.
        this.data = html;
        scheduleLoad();
    }

    @Override
    public void setHeaders(AttributeMap headers) {
        // Replaces all headers with the values from getString. The map is read again on every
        // later loadUrl.
        this.headers.clear();
        for (String key : headers.keySet()) {
            this.headers.put(key, headers.getString(key));
        }
        // A load is scheduled only when the url path is in use, since loading inline data ignores
        // headers.
        if (url != null && data == null) {
            scheduleLoad();
        }
    }

    @Override
    public void setAvm(boolean avm) {
        this.avm = avm;
    }

    @Override
    public void setPageParam(AttributeMap pageParam) {
        this.pageParam = pageParam;
    }

    @Override
    public void setHistoryGestureEnabled(boolean enabled) {
        this.historyGestureEnabled = enabled;
    }

    @Override
    public void setBounces(boolean bounces) {
        this.bounces = bounces;
    }

    @Override
    public void setVScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHScrollBarEnabled(boolean enabled) {
        setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        // Both zoom settings follow the flag together.
        getSettings().setSupportZoom(enabled);
        getSettings().setBuiltInZoomControls(enabled);
    }

    @Override
    public void setProgress(AttributeMap progress) {
        this.progress = progress;
    }

    @Override
    public void setReload(boolean reload) {
        // False is ignored. The flag is cleared by load, not here.
        if (reload) {
            this.reload = true;
            scheduleLoad();
        }
    }

    @Override
    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    /** "always", "never" or "scrolls"/"ifContentScrolls"; other names are ignored. */
    @Override
    public void setOverScrollMode(String mode) {
        // A null mode throws NullPointerException from the string switch.
        switch (mode) {
            case "always":
                setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                break;
            case "never":
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case "scrolls":
            case "ifContentScrolls":
                setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                break;
        }
    }

    @Override
    public void setCustomRefreshHeader(String header) {
        this.customRefreshHeader = header;
    }
}
