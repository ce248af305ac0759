/*
 * Keeps the scroll settings in fields and builds the inner Android scroller from them, so a change
 * of axis can discard the scroller and rebuild it without losing those settings. The widget holds
 * only the scroller, and the one content view moves from the old scroller to the new one. Children
 * added to the widget are redirected into the content. Offsets and scroll-into-view requested
 * before attach wait in nullable fields and are used once after attaching.
 */
package com.dorrobex.view.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.ui.ComponentContext;

/**
 * The "scroll-view": a ScrollView (mode 2, scroll-y, the default) or a HorizontalScrollView
 * (mode 0, scroll-x) around one ScrollViewContent, into which the page's children go. Offsets and
 * scroll-into-view set before the widget is attached are kept and applied once it is laid out.
 * Paging, back-to-top, the refresher and the thresholds are kept as set.
 */
public class ScrollViewWidget extends FrameLayout {

    private final ScrollViewModule handler;
    private final ScrollViewContent content;
    /**
     * Replaced by createScroller and never null once the constructor returns.
     */
    private FrameLayout scroller;
    /**
     * Only 0 means horizontal; every other value scrolls vertically.
     */
    private int scrollMode = 2;
    private boolean showScrollbar = true;
    private boolean bounces = true;
    private boolean scrollWithAnimation;
    private boolean scrollEnabled = true;
    private boolean pagingEnabled;
    private boolean backToTopEnabled;
    private boolean refresherEnabled;
    private int refresherThreshold;
    private int refresherBackground;
    private boolean refresherTriggered;
    private int upperThreshold;
    private int lowerThreshold;
    /**
     * Null means nothing is pending; each value is cleared after it is applied once.
     */
    private Integer pendingScrollTop;
    private Integer pendingScrollLeft;
    private String pendingScrollIntoView;

    public ScrollViewWidget(ComponentContext context, ScrollViewModule handler) {
        super(context.getContext());
        this.handler = handler;
        this.content = new ScrollViewContent(context);
        createScroller();
    }

    private void createScroller() {
        // The content can have only one parent, so it must leave the old scroller before it is
        // added to the new one.
        if (scroller != null) {
            scroller.removeView(content);
            removeView(scroller);
        }
        boolean horizontal = isHorizontal();
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        // The listener reads scrollEnabled on every event, so setScrollEnabled works without a
        // rebuild; returning true consumes the touch and the scroller does not move.
        scroller.setOnTouchListener((v, event) -> !scrollEnabled);
        scroller.setOverScrollMode(bounces ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
        scroller.setHorizontalScrollBarEnabled(showScrollbar);
        scroller.setVerticalScrollBarEnabled(showScrollbar);
        // Uses the same codes as scrollMode: 0 for a horizontal scroller, 2 otherwise.
        BaseLayout.getStyleHolder(content).setFlexDirection(horizontal ? 0 : 2);
        // The content wraps along the scroll axis and fills the cross axis, so it can grow past
        // the viewport in the direction that scrolls.
        scroller.addView(content, new LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
        // Calls super.addView, since this class's addView sends children into the content.
        super.addView(scroller, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page's children go into the content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads end in this one, so they all put the child into the
        // content.
        content.addView(child, index, params);
    }

    public void setScrollMode(int scrollMode) {
        boolean wasHorizontal = isHorizontal();
        this.scrollMode = scrollMode;
        // Only a change of axis rebuilds: 2 to 1 keeps the vertical scroller, while 2 to 0
        // replaces it with a new horizontal one that starts at offset zero.
        if (wasHorizontal != isHorizontal()) {
            createScroller();
        }
    }

    public boolean isHorizontal() {
        return scrollMode == 0;
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        // scroller is null until createScroller runs, so a call that comes before that reaches
        // only the frame. These overrides leave showScrollbar unchanged, and a later rebuild
        // applies showScrollbar again.
        if (scroller != null) {
            scroller.setHorizontalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (scroller != null) {
            scroller.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void setShowScrollbar(boolean showScrollbar) {
        // The field is written first so that a later rebuild keeps the choice.
        this.showScrollbar = showScrollbar;
        scroller.setHorizontalScrollBarEnabled(showScrollbar);
        scroller.setVerticalScrollBarEnabled(showScrollbar);
    }

    public void setBounces(boolean bounces) {
        this.bounces = bounces;
        scroller.setOverScrollMode(bounces ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setPendingScrollTop(int top) {
        pendingScrollTop = top;
    }

    public void setPendingScrollLeft(int left) {
        pendingScrollLeft = left;
    }

    public void setPendingScrollIntoView(String id) {
        pendingScrollIntoView = id;
    }

    public boolean isScrollWithAnimation() {
        return scrollWithAnimation;
    }

    public void setScrollWithAnimation(boolean scrollWithAnimation) {
        this.scrollWithAnimation = scrollWithAnimation;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setBackToTopEnabled(boolean backToTopEnabled) {
        this.backToTopEnabled = backToTopEnabled;
    }

    public void setRefresherEnabled(boolean refresherEnabled) {
        this.refresherEnabled = refresherEnabled;
    }

    public void setRefresherThreshold(int refresherThreshold) {
        this.refresherThreshold = refresherThreshold;
    }

    public void setRefresherBackground(int refresherBackground) {
        this.refresherBackground = refresherBackground;
    }

    public void setRefresherTriggered(boolean refresherTriggered) {
        this.refresherTriggered = refresherTriggered;
    }

    public void setUpperThreshold(int upperThreshold) {
        this.upperThreshold = upperThreshold;
    }

    public void setLowerThreshold(int lowerThreshold) {
        this.lowerThreshold = lowerThreshold;
    }

    public int getCurrentScrollLeft() {
        // Offsets come from the scroller, where the scrolling happens, not from this frame.
        return scroller.getScrollX();
    }

    public int getCurrentScrollTop() {
        return scroller.getScrollY();
    }

    public void scrollToPosition(int x, int y) {
        scroller.scrollTo(x, y);
    }

    public void smoothScrollToPosition(int x, int y) {
        // smoothScrollTo is declared separately on each class, so the call is cast by the
        // scroller's type.
        if (scroller instanceof ScrollView) {
            ((ScrollView) scroller).smoothScrollTo(x, y);
        } else {
            ((HorizontalScrollView) scroller).smoothScrollTo(x, y);
        }
    }

    public void scrollToY(int y) {
        // Keeps the current horizontal offset and changes only the vertical one.
        scrollToPosition(scroller.getScrollX(), y);
    }

    /** Pending offsets wait for the first layout after attaching. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so it runs after the current message once the attach pass has finished. Left
        // goes first, then top, then scroll-into-view, so a view target has the last word. Values
        // set while the widget is already attached wait for the next attach.
        post(() -> {
            if (pendingScrollLeft != null) {
                ScrollViewModule.scrollToLeft(this, pendingScrollLeft);
                pendingScrollLeft = null;
            }
            if (pendingScrollTop != null) {
                ScrollViewModule.scrollToTop(this, pendingScrollTop);
                pendingScrollTop = null;
            }
            if (pendingScrollIntoView != null) {
                handler.scrollToView(this, pendingScrollIntoView, scrollWithAnimation);
                pendingScrollIntoView = null;
            }
        });
    }
}
