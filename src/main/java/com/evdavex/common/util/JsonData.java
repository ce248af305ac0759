/*
 * Wraps one JSONObject; put returns this so calls can be chained.
 */
package com.evdavex.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds an event's JSON payload. */
public class JsonData {

    private final JSONObject json = new JSONObject();

    public JsonData put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a NaN or infinite number is left out
        }
        return this;
    }

    public Object build() {
        // Returns the live object, not a copy, so later puts still change it.
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
