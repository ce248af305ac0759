package com.uzmap.pkg.uzcore.g;

import android.content.Context;
import android.content.SharedPreferences;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Key/value storage by domain, persisted in the app's data directory (one preferences file per
 * domain). A null domain is the default one. Sizes are in bytes of UTF-8 keys and values.
 */
public class h {

    private static final String DEFAULT_DOMAIN = "default";
    private static final int LIMIT_SIZE = 10 * 1024 * 1024;
    private static h instance;

    public static synchronized h a() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    private SharedPreferences prefs(String domain) {
        Context ctx = UZCoreUtil.getContext();
        String name = domain == null ? DEFAULT_DOMAIN : domain;
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return ctx.getSharedPreferences("uzstorage_" + name, Context.MODE_PRIVATE);
    }

    /** Stores value under key. */
    public void a(String domain, String key, String value) {
        prefs(domain).edit().putString(key, value).apply();
    }

    /** The value of key, or def when absent. */
    public String b(String domain, String key, String def) {
        return prefs(domain).getString(key, def);
    }

    /** The value of key, or null when absent. */
    public String a(String domain, String key) {
        return b(domain, key, null);
    }

    /** The keys of the domain, sorted. */
    public List<String> b(String domain) {
        List<String> keys = new ArrayList<>(prefs(domain).getAll().keySet());
        Collections.sort(keys);
        return keys;
    }

    /** The size limit of a domain. */
    public int b() {
        return LIMIT_SIZE;
    }

    /** The current size of the domain. */
    public int c(String domain) {
        int size = 0;
        for (Map.Entry<String, ?> e : prefs(domain).getAll().entrySet()) {
            size += e.getKey().getBytes(StandardCharsets.UTF_8).length;
            size += String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8).length;
        }
        return size;
    }

    /** Removes key. */
    public void b(String domain, String key) {
        prefs(domain).edit().remove(key).apply();
    }

    /** Empties the domain. */
    public void a(String domain) {
        prefs(domain).edit().clear().apply();
    }
}
