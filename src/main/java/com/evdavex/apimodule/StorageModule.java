/*
 * Serves the storage names by passing an optional domain and a key from the call to the h instance
 * in the storage field. Before values are passed on, stringify turns them into strings with a type
 * prefix, and they may be encrypted; parseValue removes the prefix on read. The plain names use
 * callbacks when sync is false. When sync is true, only getStorage and getStorageInfo of those
 * return a value. The names ending in Sync always return a ModuleResult.
 */
package com.evdavex.apimodule;

import com.evdavex.common.crypto.CryptoUtil;
import com.evdavex.common.util.StringUtil;
import com.uzmap.pkg.uzcore.g.h;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageModule extends ApiModule {

    /**
     * Taken once when the module is built and used for every later call.
     */
    private h storage = h.a();

    public StorageModule(a c) {
        super(c);
    }

    @Override
    public boolean supports(String cmd) {
        switch (cmd) {
            case "setStorage":
            case "setStorageSync":
            case "getStorage":
            case "getStorageSync":
            case "getStorageInfo":
            case "getStorageInfoSync":
            case "removeStorage":
            case "removeStorageSync":
            case "clearStorage":
            case "clearStorageSync":
                return true;
        }
        return false;
    }

    private JSONObject wrapData(Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    private JSONObject wrapMessage(String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    private JSONObject getStorageInfo(String domain) {
        JSONObject info = new JSONObject();
        try {
            List<String> keys = storage.b(domain);
            JSONArray keyArray = new JSONArray();
            for (String key : keys) {
                keyArray.put(key);
            }
            info.put("keys", keyArray);
            info.put("limitSize", storage.b());
            info.put("currentSize", storage.c(domain));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Example: the Integer 5 becomes "[N]5" and true becomes "[B]true". Strings pass through as
     * they are, and null becomes "".
     */
    String stringify(Object data) {
        if (data instanceof Number) {
            return  "[N]" + data;
        } else if (data instanceof Boolean) {
            return  "[B]" + data;
        }
        return data != null ? data.toString() : "";
    }

    /**
     * Example: "[N]5" reads back as the Double 5.0, not the Integer that was stored, and "[B]true"
     * reads back as Boolean true. "[N]abc" makes parseDouble throw and is returned unchanged.
     */
    Object parseValue(String val) {
        if (StringUtil.isEmpty(val)) {
            return val;
        }
        Object value = val;
        try {
            if (val.startsWith("[N]")) {
                value = Double.parseDouble(val.substring(3));
            } else if (val.startsWith("[B]")) {
                value =  Boolean.parseBoolean(val.substring(3));
            }
        } catch (Exception e) {
            // 解析失败时保留原字符串
        }
        return value;
    }

    /**
     * On failure the input is returned as it is, so the write still goes ahead.
     */
    private String encryptValue(String val) {
        try {
            return CryptoUtil.encrypt(val);
        } catch (Exception e) {
            e.printStackTrace();
            return val;
        }
    }

    private String decryptValue(String val) {
        try {
            return CryptoUtil.decrypt(val);
        } catch (Exception e) {
            e.printStackTrace();
            return val;
        }
    }

    @Override
    public ModuleResult handle(String cmd, ApiCall call, boolean sync) {
        String key = call.optString("key");
        // Without a "domain" this is null, and that null is passed to every storage call below.
        String domain = call.optString("domain", null);
        switch (cmd) {
            case "setStorage":
                Object val = call.opt("data");
                // Encryption comes after the type prefix, so the prefix sits inside the encrypted
                // text and only reappears after decryptValue.
                String str = stringify(val);
                boolean encrypt = call.optBoolean("encrypt", false);
                if (encrypt) {
                    str = encryptValue(str);
                }
                storage.a(domain, key, str);
                if (!sync) {
                    // The callback gets the original value, not the stored string.
                    call.success(wrapData(val));
                }
                return null;
            case "setStorageSync":
                Object data = call.opt("data");
                // This path has no encrypt step, and it returns the original data.
                storage.a(domain, key, stringify(data));
                return new ModuleResult(data);
            case "getStorage":
                String got = storage.b(domain, key, null);
                // The same "encrypt" flag used on write tells the read to decrypt, so a value must
                // be read with the flag it was written with.
                boolean decrypt = call.optBoolean("encrypt", false);
                if (decrypt) {
                    got = decryptValue(got);
                }
                Object value = parseValue(got);
                if (sync) {
                    // A sync read of a missing value answers false, where the async path sends a
                    // "Storage Not Found" error.
                    return value == null ? new ModuleResult(false) : new ModuleResult(value);
                }
                if (value == null) {
                    call.error(wrapMessage("Storage Not Found"));
                    return null;
                }
                call.success(wrapData(value));
                return null;
            case "getStorageSync":
                // Reads through the two-argument storage.a rather than the storage.b used by
                // getStorage, and never decrypts.
                return new ModuleResult(parseValue(storage.a(domain, key)));
            case "getStorageInfo":
                JSONObject ret = getStorageInfo(domain);
                if (sync) {
                    return ret == null ? new ModuleResult(false) : new ModuleResult(ret);
                }
                call.success(ret);
                return null;
            case "getStorageInfoSync":
                return new ModuleResult(getStorageInfo(domain));
            case "removeStorage":
                storage.b(domain, key);
                if (!sync) {
                    call.success(null);
                    return null;
                }
                return null;
            case "removeStorageSync":
                storage.b(domain, key);
                return new ModuleResult(true);
            case "clearStorage":
                storage.a(domain);
                if (!sync) {
                    call.success(null);
                    return null;
                }
                return null;
            case "clearStorageSync":
                storage.a(domain);
                return new ModuleResult(true);
        }
        return null;
    }
}
