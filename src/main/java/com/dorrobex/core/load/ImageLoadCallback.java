/*
 * Each callback remembers its target weakly and, when given an expected url, records that url in a
 * static weak map keyed by target. A newer callback for the same target overwrites the entry, so a
 * slower, older load for that target is dropped.
 */
package com.dorrobex.core.load;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Receives one load of the image loader on the main thread. The loader calls onLoad or
 * onLoadFailed; with a target, these reach onLoaded/onFailed only while the target is alive and,
 * when an expected url was given, while it is still the target's latest requested url.
 */
public abstract class ImageLoadCallback<V> {

    /** The latest expected url per target. */
    private static final Map<Object, String> WANTED = new WeakHashMap<>();

    private final WeakReference<V> target;
    private final String expectedUrl;

    public ImageLoadCallback() {
        this(null, null);
    }

    public ImageLoadCallback(V target, String expectedUrl) {
        this.target = target == null ? null : new WeakReference<>(target);
        this.expectedUrl = expectedUrl;
        if (target != null && expectedUrl != null) {
            WANTED.put(target, expectedUrl);
        }
    }

    public void onLoad(Drawable drawable) {
        V v = current();
        // Without a target the hooks always run, with a null target; with a target they run only
        // while current() still returns it.
        if (v != null || target == null) {
            onLoaded(v, drawable);
        }
    }

    public void onLoadFailed(Drawable error) {
        V v = current();
        if (v != null || target == null) {
            onFailed(v, error);
        }
    }

    protected void onLoaded(V target, Drawable drawable) {
    }

    protected void onFailed(V target, Drawable error) {
    }

    private V current() {
        V v = target == null ? null : target.get();
        // A callback built later for this target with another url has replaced the entry, so this
        // result is stale.
        if (v != null && expectedUrl != null && !expectedUrl.equals(WANTED.get(v))) {
            return null;
        }
        return v;
    }
}
