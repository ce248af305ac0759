/*
 * Stacks one page view per FrameData in a single FrameLayout, each filling the parent, and
 * switches visibility so only the page at index shows. setFrames rebuilds every page from its
 * frame's name, headers, pageParam and resolved url. setIndex and loadUrl move between pages, and
 * each real index change is passed to the loader with the matching FrameData. frames and pages are
 * kept index-aligned with the child views.
 */
package com.dorrobex.frame;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.web.frame.FrameData;
import com.dorrobex.web.frame.FrameLoader;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame group used when the host supplies none: one DefaultFrameView per page, only the page
 * at the current index shown. Swiping and preloading are kept as settings.
 */
public class DefaultFrameGroupView extends FrameLayout implements FrameGroupView {

    private final List<FrameData> frames = new ArrayList<>();
    private final List<DefaultFrameView> pages = new ArrayList<>();
    private String base;
    private String name;
    /**
     * Starts at 0, so the first page shows after setFrames. An index outside the list hides every
     * page.
     */
    private int index;
    private boolean scrollEnabled = true;
    private int preload;
    private FrameLoader loader;

    public DefaultFrameGroupView(Context context) {
        super(context);
    }

    /**
     * Returns null for a null or empty url, and a page given null has nothing to load. A relative
     * url is resolved against base with java.net.URI, so c.html against a base ending in /a/b.html
     * becomes one ending in /a/c.html. Absolute urls, and any url when base is empty, pass through
     * unchanged.
     */
    private String resolve(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        if (Uri.parse(url).isRelative() && base != null && !base.isEmpty()) {
            return URI.create(base).resolve(url).toString();
        }
        return url;
    }

    private void showIndex() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** A change of page is reported to the loader. */
    @Override
    public void setIndex(int index) {
        // Returning early on the same index means the loader only hears of real changes. setFrames
        // keeps the index, so it is not a change.
        if (index == this.index) {
            return;
        }
        this.index = index;
        showIndex();
        if (loader != null) {
            // The loader gets a null frame when the index lies outside the frames, for example -1.
            loader.onFrameChanged(index, index >= 0 && index < frames.size() ? frames.get(index) : null);
        }
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public void setPreload(int preload) {
        this.preload = preload;
    }

    @Override
    public void setFrames(String base, List<FrameData> frames) {
        this.base = base;
        // The child views and both lists are cleared together so that pages.get(i), frames.get(i)
        // and the child order stay aligned.
        removeAllViews();
        this.frames.clear();
        this.pages.clear();
        for (FrameData frame : frames) {
            DefaultFrameView page = new DefaultFrameView(getContext());
            AttributeMap attributes = frame.getAttributes();
            page.setName(frame.getName());
            // Headers and pageParam are optional maps. Order against setUrl does not matter for
            // the request, because the page posts its load.
            AttributeMap headers = attributes.getMap("headers");
            if (headers != null) {
                page.setHeaders(headers);
            }
            AttributeMap pageParam = attributes.getMap("pageParam");
            if (pageParam != null) {
                page.setPageParam(pageParam);
            }
            page.setUrl(resolve(frame.getUrl()));
            this.frames.add(frame);
            this.pages.add(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showIndex();
    }

    @Override
    public FrameLoader getLoader() {
        return loader;
    }

    @Override
    public void setLoader(FrameLoader loader) {
        this.loader = loader;
    }

    @Override
    public void loadUrl(int index, String url, boolean scroll, boolean reload) {
        // The index is switched first, so the loader is told even when the index is out of range
        // and nothing loads.
        setIndex(index);
        if (index < 0 || index >= pages.size()) {
            return;
        }
        DefaultFrameView page = pages.get(index);
        // A given url wins over reload. With neither, only the page switch happens.
        if (url != null) {
            page.setUrl(resolve(url));
        } else if (reload) {
            page.setReload(true);
        }
    }
}
