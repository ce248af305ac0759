/*
 * Loads an ImageSource into a Drawable for an ImageLoadCallback. load() first checks a 16 MB
 * memory cache keyed by resolved url plus requested size and thumbnail flag. On a miss, one of
 * three daemon workers reads the bytes from a local file, the disk cache or HTTP, then decodes
 * them, caches the bitmap and posts the result back through the context. Any IOException or
 * RuntimeException is logged and delivered as onLoadFailed(null), so each load ends in exactly one
 * callback.
 */
package com.dorrobex.core.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.dorrobex.ui.ComponentContext;
import com.evdavex.core.graphics.ImageSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The page's image loader. A url is an http(s) url, a file:// url or an absolute path; any other
 * is resolved against the page through the url resolver. Bytes are read on a worker thread,
 * decoded with BitmapFactory and delivered on the main thread. Decoded images stay in a memory
 * cache and downloads in a disk cache, except with no_cache (2); cache_only (3) never fetches.
 */
public class ImageLoader {

    /**
     * Compared with ImageSource.cachePolicy: neither the memory nor the disk cache is read or
     * written for such a source.
     */
    static final int NO_CACHE = 2;
    /**
     * Serves http images from the memory or disk cache only and fails when neither has them; local
     * files are still read.
     */
    static final int CACHE_ONLY = 3;

    private final ComponentContext context;
    /**
     * Daemon threads never keep the process alive, and at most three reads run at once.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bounded by bitmap bytes, not entry count: 16 MB holds four 1024x1024 ARGB_8888 bitmaps of 4
     * MB each.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageLoader(ComponentContext context) {
        this.context = context;
    }

    public void load(ImageSource source, ImageLoadCallback<?> callback) {
        String url = resolve(source.url);
        // Size and thumbnail flag change the decode, so they are part of the key: url u at 100x100
        // as a thumbnail gives "u#100x100t".
        String key = url + "#" + source.width + "x" + source.height + (source.thumbnail ? "t" : "");
        Bitmap cached = source.cachePolicy == NO_CACHE ? null : memory.get(key);
        if (cached != null) {
            // Posted even on a hit, so callbacks always run through context.post and never inside
            // load().
            context.post(() -> deliver(callback, cached));
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(read(url, source.cachePolicy), source);
            } catch (IOException | RuntimeException e) {
                // Nothing is rethrown; a failed read or decode leaves bitmap null, which deliver
                // turns into onLoadFailed.
                context.getErrorReporter().log("image load failed: " + url + ": " + e);
            }
            if (bitmap != null && source.cachePolicy != NO_CACHE) {
                // android.util.LruCache is synchronized, so workers may put into it directly.
                memory.put(key, bitmap);
            }
            Bitmap result = bitmap;
            context.post(() -> deliver(callback, result));
        });
    }

    private void deliver(ImageLoadCallback<?> callback, Bitmap bitmap) {
        if (bitmap != null) {
            callback.onLoad(new BitmapDrawable(context.getContext().getResources(), bitmap));
        } else {
            callback.onLoadFailed(null);
        }
    }

    private String resolve(String url) {
        // null passes through unchanged so read() reports it as "no url".
        if (url == null || isHttp(url) || url.startsWith("file:") || url.startsWith("/")) {
            return url;
        }
        return context.getResolver().resolve(url);
    }

    private static boolean isHttp(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private byte[] read(String url, int policy) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        if (!isHttp(url)) {
            // file: urls contribute their path; any other non-http url must already be an absolute
            // path.
            String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            if (path == null || !path.startsWith("/")) {
                throw new IOException("not a readable url: " + url);
            }
            try (InputStream in = new FileInputStream(path)) {
                return readAll(in);
            }
        }
        // The file name pairs the url's hash with its length, so two urls collide only when both
        // match.
        File cacheFile = new File(new File(context.getContext().getCacheDir(), "images"),
                Integer.toHexString(url.hashCode()) + "_" + url.length());
        // Only http downloads are stored here; local files never pass through this cache.
        if (policy != NO_CACHE && cacheFile.isFile()) {
            try (InputStream in = new FileInputStream(cacheFile)) {
                return readAll(in);
            }
        }
        if (policy == CACHE_ONLY) {
            throw new IOException("not cached: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + ": " + url);
            }
            byte[] bytes;
            try (InputStream in = connection.getInputStream()) {
                bytes = readAll(in);
            }
            // The images directory is created on the first download; if it cannot be made, the
            // bytes are returned without being cached.
            if (policy != NO_CACHE && (cacheFile.getParentFile().isDirectory() || cacheFile.getParentFile().mkdirs())) {
                try (OutputStream out = new FileOutputStream(cacheFile)) {
                    out.write(bytes);
                }
            }
            return bytes;
        } finally {
            // Runs both after success and after the non-200 throw.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Copies 8 KB chunks until the stream reports no more bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A thumbnail with a requested size is decoded at the largest power-of-two sample that still covers it. */
    private static Bitmap decode(byte[] bytes, ImageSource source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (source.thumbnail && (source.width > 0 || source.height > 0)) {
            // This pass fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            // Doubles the sample while one more halving still covers every requested side:
            // 4000x3000 for 500x500 goes 1, 2, 4 (1000x750), and 8 would give height 375 < 500, so
            // it stops at 4.
            while ((source.width <= 0 || options.outWidth / (sample * 2) >= source.width)
                    && (source.height <= 0 || options.outHeight / (sample * 2) >= source.height)) {
                sample *= 2;
            }
            // A fresh Options clears inJustDecodeBounds, so the second call decodes pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        // Non-thumbnails and unsized thumbnails decode at full size; BitmapFactory returns null
        // for undecodable bytes, which then counts as a failure.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
