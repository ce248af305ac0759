/*
 * Runs HTTP requests, uploads and downloads for script calls through the shared
 * APICloudHttpClient. Each RequestParam is built from the call's JSON and the widget info. Every
 * path ends in handleResponse, which turns the Response into one final success or error on the
 * call. Uploads and downloads also stream progress through reportProgress first. handle ignores
 * sync and returns null, so results arrive only through callbacks.
 */
package com.evdavex.apimodule;

import com.evdavex.common.util.ObjectTags;
import com.evdavex.common.util.StringUtil;
import com.evdavex.platform.config.ConfigFlags;
import com.uzmap.pkg.uzcore.g.f;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.a.a;
import com.uzmap.pkg.uzkit.fineHttp.ProgressListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.fineHttp.Response;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkModule extends ApiModule {

    public NetworkModule(a c) {
        super(c);
    }

    @Override
    public boolean supports(String cmd) {
        switch (cmd) {
            case "request":
            case "uploadFile":
            case "downloadFile":
            case "connectSocket":
            case "createTCPSocket":
            case "createUDPSocket":
            case "loadFontFace":
                return true;
        }
        return false;
    }

    @Override
    public ModuleResult handle(String cmd, ApiCall call, boolean sync) {
        // connectSocket, createTCPSocket, createUDPSocket and loadFontFace are claimed by supports
        // but match no case here. They fall through to null with no callback.
        switch (cmd) {
            case "request":
                requestHttp(call);
                break;
            case "uploadFile":
                uploadFile(call);
                break;
            case "downloadFile":
                downloadFile(call);
                break;
        }
        return null;
    }

    /**
     * When useWidgetStorage is true, the path comes from f keyed by the widget id. Otherwise it is
     * "Download/" appended to a common base.
     */
    private String getDownloadPath(boolean useWidgetStorage) {
        if (!useWidgetStorage) {
            return f.a().e() + "Download/";
        } else {
            return f.a().d(getWidgetInfo().id);
        }
    }

    /**
     * 发起 HTTP 请求，结果通过 call 回调
     */
    private void requestHttp(final ApiCall call) {
        RequestParam param = new RequestParam(call.getJSONContext());
        param.makeRealUrl(getWidgetInfo());
        // The tag is built from the module itself, not from the call, so every request from this
        // instance shares one tag.
        param.setTag("ajax-" + ObjectTags.tagOf(this));
        param.setNeedErrorInfo(true);
        APICloudHttpClient.instance().execute(param, new RequestListener() {

            @Override
            public void onResult(Response response) {
                handleResponse(call, response);
            }
        });
    }

    /**
     * 上传文件，进度与结果通过 call 回调
     */
    private void uploadFile(final ApiCall call) {
        RequestParam param = new RequestParam(call.getJSONContext());
        // An upload sends its body: with no method given it is a POST.
        if (call.isNull("method")) {
            param.method = "POST";
        }
        param.makeRealUrl(getWidgetInfo());
        param.setTag("ajax-" + ObjectTags.tagOf(this));
        param.setNeedErrorInfo(true);
        APICloudHttpClient.instance().execute(param, new ProgressListener() {

            @Override
            public void onResult(Response response) {
                handleResponse(call, response);
            }

            @Override
            public void onProgress(int status, JSONObject progress) {
                reportProgress(call, status, progress);
            }
        });
    }

    /**
     * 下载文件，未指定 cache 时开启缓存，进度与结果通过 call 回调
     */
    private void downloadFile(final ApiCall call) {
        boolean useWidgetStorage = ConfigFlags.useWidgetStorage();
        RequestParam param = new RequestParam(call.getJSONContext());
        // Only an absent or null "cache" turns caching on. An explicit false from the caller is
        // left as RequestParam read it.
        if (call.isNull("cache")) {
            param.cache = true;
        }
        param.setAsDownloadRequest(true);
        param.setDefaultSavePath(getDownloadPath(useWidgetStorage));
        param.makeRealUrl(getWidgetInfo());
        APICloudHttpClient.instance().execute(param, new ProgressListener() {

            @Override
            public void onResult(Response response) {
                handleResponse(call, response);
            }

            @Override
            public void onProgress(int status, JSONObject progress) {
                reportProgress(call, status, progress);
            }
        });
    }

    private void reportProgress(final ApiCall cb, int status,
                                JSONObject result) {
        // A status of 0 (the transfer still runs) keeps the call open. Any other status is sent as
        // the last result.
        cb.success(result, status != 0);
    }

    /**
     * An absent or empty dataType counts as JSON, so plain text must be asked for by name; for
     * example, "text" gives false.
     */
    private boolean expectsJson(ApiCall cb) {
        String dataType = cb.optString("dataType");
        if (StringUtil.isEmpty(dataType)) {
            return true;
        }
        return "json".equalsIgnoreCase(dataType);
    }

    private boolean returnsAll(ApiCall cb) {
        return cb.optBoolean("returnAll");
    }

    private boolean isHeadMethod(ApiCall cb) {
        return "head".equalsIgnoreCase(cb.optString("method"));
    }

    /**
     * Checks run in a fixed order: failure, then a HEAD method, then JSON validity, then
     * returnAll. Each branch sends its one callback and returns.
     */
    private void handleResponse(final ApiCall cb, Response response) {
        if (!response.success()) {
            // "body" holds the error text parsed into a JSONObject when it parses, and the raw
            // text otherwise. A parse failure, including null text, just keeps the raw value.
            Object err = response.error;
            try {
                err = new JSONObject(response.error);
            } catch (Exception ee) {

            }
            JSONObject body = new JSONObject();
            try {
                body.put("msg", response.error);
                body.put("body", err);
                body.put("statusCode", response.statusCode);
                body.put("code", response.errorCode);
                body.put("headers", response.headers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cb.error(null, body, true);
            return;
        }

        if (isHeadMethod(cb)) {
            // A HEAD response has no body, so only the headers are returned, or an empty object
            // when there are none.
            JSONObject data = response.headers;
            if (data == null) {
                data = new JSONObject();
            }
            if (returnsAll(cb)) {
                // With returnAll, "body" is an empty string. A null headers value leaves the
                // "headers" key out, since org.json put removes a key for null.
                data = new JSONObject();
                try {
                    data.put("body", "");
                    data.put("headers", response.headers);
                    data.put("statusCode", response.statusCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cb.success(data, true);
            return;
        }

        //如果要求返回json对象确认是否合法
        boolean isValidJson = true;
        Object result = response.content;
        // Tries an object first and an array second. Content "[1,2]" fails as an object and is
        // kept as a JSONArray, while "ok" fails both and leads to the format error below.
        if (expectsJson(cb)) {
            try {
                result = new JSONObject(response.content);
            } catch (Exception e) {
                try {
                    result = new JSONArray(response.content);
                } catch (Exception ee) {
                    isValidJson = false;
                }
            }
        }
        if (!isValidJson) {
            //返回数据格式错误
            JSONObject err = new JSONObject();
            try {
                err.put("msg", "服务器返回数据格式错误");
                err.put("body", response.content);
                err.put("statusCode", response.statusCode);
                // Code 3 marks content that could not be parsed as the expected JSON, apart from
                // the errorCode copied in the failure branch.
                err.put("code", 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cb.error(null, err, true);
            return;
        }
        //开始返回数据
        if (returnsAll(cb)) {
            JSONObject rlt = new JSONObject();
            try {
                rlt.put("body", result);
                rlt.put("headers", response.headers);
                rlt.put("statusCode", response.statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cb.success(rlt, true);
            return;
        }
        // Parsed JSON is turned back into text here, and the expectsJson flag is passed along with
        // it. With dataType "text", the raw content goes out unchanged.
        cb.success(result.toString(), expectsJson(cb), true);
    }

}
