/*
 * Contract for a frame-group view. Page content comes in through setFrames and navigation through
 * setIndex and loadUrl. The FrameLoader set on the view is what DefaultFrameGroupView notifies
 * when the page changes.
 */
package com.dorrobex.frame;

import com.dorrobex.web.frame.FrameData;
import com.dorrobex.web.frame.FrameLoader;

import java.util.List;

/**
 * A frame group: pages of frames side by side, the one at the current index shown. The host's view
 * factory may supply its own; DefaultFrameGroupView is used otherwise.
 */
public interface FrameGroupView {

    void setName(String name);

    void setIndex(int index);

    void setScrollEnabled(boolean enabled);

    void setPreload(int preload);

    /** Replaces the pages; relative urls are resolved against base. */
    void setFrames(String base, List<FrameData> frames);

    FrameLoader getLoader();

    void setLoader(FrameLoader loader);

    /** Goes to the page at index and loads url there (when given) or reloads it (when asked). */
    void loadUrl(int index, String url, boolean scroll, boolean reload);
}
