/*
 * Parses the raw text once and keeps both the root object and the argument object, which is the
 * root itself when "arg" is absent. Each opt accessor picks one of the two objects for each name.
 * Every result method passes through deliver, which hands the callback one result at a time and
 * drops it after the last.
 */
package com.evdavex.apimodule;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One script call: its JSON arguments and the callback that carries the results back to the
 * caller. The raw text is an object naming the API in "apiMethodName" with its arguments in an
 * "arg" object; the opt accessors read "arg" first and then the top level, so flat calls work too.
 * A result sent with last set releases the callback: nothing after it reaches the caller.
 */
public class ApiCall {

    /** Receives each result: ok is false for errors; last says the call is finished. */
    public interface Callback {
        void onResult(boolean ok, Object ret, Object err, boolean last);
    }

    private final String rawArgs;
    private final JSONObject root;
    private final JSONObject args;
    private Callback callback;

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public ApiCall(String rawArgs, Callback callback) throws JSONException {
        this.rawArgs = rawArgs;
        this.root = new JSONObject(rawArgs);
        JSONObject arg = root.optJSONObject("arg");
        this.args = arg != null ? arg : root;
        this.callback = callback;
    }

    /**
     * The name is looked up in "arg" first and otherwise in the root: for {"arg":{"x":1},"y":2},
     * opt("x") gives 1 and opt("y") gives 2. A name found in neither falls back to the root's
     * default.
     */
    private JSONObject holder(String name) {
        return args.has(name) ? args : root;
    }

    public String getRawArgs() {
        return rawArgs;
    }

    /** The call's arguments: the "arg" object, or the whole call when it has none. */
    public JSONObject getJSONContext() {
        return args;
    }

    public Object opt(String name) {
        return holder(name).opt(name);
    }

    public String optString(String name) {
        return holder(name).optString(name);
    }

    public String optString(String name, String fallback) {
        return holder(name).optString(name, fallback);
    }

    public boolean optBoolean(String name) {
        return holder(name).optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return holder(name).optBoolean(name, fallback);
    }

    /**
     * True for a missing name as well as for a JSON null.
     */
    public boolean isNull(String name) {
        return holder(name).isNull(name);
    }

    public void success(JSONObject ret) {
        deliver(true, ret, null, true);
    }

    public void success(JSONObject ret, boolean last) {
        deliver(true, ret, null, last);
    }

    /** A text result; when isJson it goes to the caller as the JSON value it holds. */
    public void success(String text, boolean isJson, boolean last) {
        Object ret = text;
        if (isJson && text != null) {
            try {
                // nextValue turns "[1,2]" into a JSONArray and "{}" into a JSONObject; text it
                // cannot parse is sent on unchanged as a string.
                ret = new JSONTokener(text).nextValue();
            } catch (JSONException e) {
                ret = text;
            }
        }
        deliver(true, ret, null, last);
    }

    public void error(JSONObject err) {
        deliver(false, null, err, true);
    }

    public void error(JSONObject ret, JSONObject err, boolean last) {
        deliver(false, ret, err, last);
    }

    private synchronized void deliver(boolean ok, Object ret, Object err, boolean last) {
        // Reading and clearing the callback under the lock lets at most one last result reach the
        // caller when threads race; later results find null and are dropped.
        Callback cb = callback;
        if (last) {
            callback = null;
        }
        if (cb != null) {
            cb.onResult(ok, ret, err, last);
        }
    }
}
