/*
 * Setter-only contract for one frame page. Callers push url, inline HTML, headers and display
 * options, and the implementation decides when to load; DefaultFrameView posts the load so that
 * setter order does not matter.
 */
package com.dorrobex.frame;

import com.dorrobex.ui.AttributeMap;

/**
 * A frame: a view showing one web page, loaded from a url (with request headers) or from inline
 * HTML data. The host's view factory may supply its own; DefaultFrameView is used otherwise.
 */
public interface FrameView {

    void setName(String name);

    void setUrl(String url);

    void setData(String html);

    void setHeaders(AttributeMap headers);

    void setAvm(boolean avm);

    void setPageParam(AttributeMap pageParam);

    void setHistoryGestureEnabled(boolean enabled);

    void setBounces(boolean bounces);

    void setVScrollBarEnabled(boolean enabled);

    void setHScrollBarEnabled(boolean enabled);

    void setScaleEnabled(boolean enabled);

    void setProgress(AttributeMap progress);

    void setReload(boolean reload);

    void setAllowEdit(boolean allowEdit);

    void setOverScrollMode(String mode);

    void setCustomRefreshHeader(String header);
}
