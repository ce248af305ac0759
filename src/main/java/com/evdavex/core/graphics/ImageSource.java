/*
 * Mutable description of one image load, built with from and then adjusted field by field before
 * it is handed over.
 */
package com.evdavex.core.graphics;

/**
 * One image request for the context's image loader: the url and how to decode and cache it.
 */
public class ImageSource {

    /**
     * Only the url is fixed; size, thumbnail and cache policy stay public for the caller to set.
     */
    public final String url;
    /** Requested size in px; 0 means no downscale. */
    public int width;
    public int height;
    /** A thumbnail may be decoded at a reduced sample size to fit width and height. */
    public boolean thumbnail;
    /** 1 cache else network (the default), 2 no cache, 3 cache only. */
    public int cachePolicy = 1;

    private ImageSource(String url) {
        this.url = url;
    }

    public static ImageSource from(String url) {
        return new ImageSource(url);
    }
}
