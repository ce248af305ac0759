package com.uzmap.pkg.uzkit.fineHttp;

import org.json.JSONObject;

/**
 * The outcome of a request. On failure error holds the server's error body (when the request
 * asked for error info) or a message, and errorCode says why: ERROR_NETWORK, ERROR_HTTP or
 * ERROR_TIMEOUT.
 */
public class Response {

    public static final int ERROR_NETWORK = 0;
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_TIMEOUT = 2;

    public int statusCode;
    public JSONObject headers;
    public String content;
    public String error;
    public int errorCode = -1;

    public boolean success() {
        return error == null;
    }
}
