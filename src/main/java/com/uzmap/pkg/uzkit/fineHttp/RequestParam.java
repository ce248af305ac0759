package com.uzmap.pkg.uzkit.fineHttp;

import com.uzmap.pkg.uzcore.uzmodule.WidgetInfo;

import java.net.URI;

import org.json.JSONObject;

/**
 * A request as the script gives it: url, method (GET by default), headers, data, timeout
 * (seconds, 30 by default), cache and, for downloads, savePath. data is sent as text when it is a
 * string; as an object with "values" and/or "files" (name to file path) it is sent as a
 * form, multipart when it has files; any other object is sent as JSON.
 */
public class RequestParam {

    public String url;
    public String method;
    public JSONObject headers;
    public Object data;
    public int timeout;
    public boolean cache;
    public String savePath;
    public String tag;
    public boolean needErrorInfo;
    public boolean download;
    public String defaultSavePath;

    public RequestParam(JSONObject args) {
        url = args.optString("url");
        method = args.optString("method", "GET").toUpperCase();
        headers = args.optJSONObject("headers");
        data = args.opt("data");
        timeout = args.optInt("timeout", 30);
        cache = args.optBoolean("cache", false);
        savePath = args.optString("savePath", null);
    }

    /**
     * Resolves the url against the widget: "widget://x" and relative paths against its base URL.
     * Absolute URLs stay as they are.
     */
    public void makeRealUrl(WidgetInfo widget) {
        if (url == null || widget == null || widget.baseUrl == null) {
            return;
        }
        String base = widget.baseUrl;
        if (url.startsWith("widget://")) {
            url = (base.endsWith("/") ? base : base + "/") + url.substring("widget://".length());
        } else if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            url = URI.create(base).resolve(url).toString();
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNeedErrorInfo(boolean needErrorInfo) {
        this.needErrorInfo = needErrorInfo;
    }

    public void setAsDownloadRequest(boolean download) {
        this.download = download;
    }

    public void setDefaultSavePath(String path) {
        this.defaultSavePath = path;
    }
}
