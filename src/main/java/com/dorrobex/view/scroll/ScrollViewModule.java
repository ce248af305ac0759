/*
 * Applies scroll-related attributes to a ScrollViewWidget and reports its scroll offsets.
 * applyAttributes visits each key, and applyScrollProperty maps it, often from both a camelCase
 * and a hyphenated spelling, to an apply method that reads the value, converts lengths with
 * PixelUtil and calls a widget setter; missing values are skipped. Position attributes scroll at
 * once when the widget is attached to a window and are otherwise stored on the widget as pending.
 * Scrolls follow the widget's animation flag: smooth scrolls are posted to the view's queue, and
 * plain ones happen immediately.
 */
package com.dorrobex.view.scroll;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.util.PixelUtil;
import com.evdavex.common.convert.BooleanParser;
import com.evdavex.common.util.StringUtil;

public class ScrollViewModule extends ViewComponent<ScrollViewWidget> {
    public ScrollViewModule(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    /**
     * Reads scroll-x in preference to scrollX. When both keys are present, applyAttributes calls
     * this twice and both calls read the scroll-x value. Only true changes the scroll mode; false
     * or null leaves it as it is.
     */
    private void applyScrollX(final ScrollViewWidget view, AttributeMap attrs) {
        Boolean booleanValue;
        if (attrs.has("scroll-x")) {
            booleanValue = attrs.getBoolean("scroll-x");
        } else {
            booleanValue = attrs.getBoolean("scrollX");
        }
        if (booleanValue == null) {
            return;
        }
        if (booleanValue.booleanValue()) {
            view.setScrollMode(0);
        }
    }

    /**
     * Same precedence of scroll-y over scrollY. A true value passes a different mode than
     * applyScrollX does, so when both axes are true the outcome depends on which key is visited
     * last.
     */
    private void applyScrollY(final ScrollViewWidget view, AttributeMap attrs) {
        Boolean booleanValue;
        if (attrs.has("scroll-y")) {
            booleanValue = attrs.getBoolean("scroll-y");
        } else {
            booleanValue = attrs.getBoolean("scrollY");
        }
        if (booleanValue == null) {
            return;
        }
        if (booleanValue.booleanValue()) {
            view.setScrollMode(2);
        }
    }

    private void applyScrollXBar(ScrollViewWidget view, AttributeMap attrs) {
        Boolean scroll = attrs.getBoolean("scrollXBar");
        if (scroll != null) {
            view.setHorizontalScrollBarEnabled(scroll.booleanValue());
        }
    }

    private void applyScrollYBar(ScrollViewWidget view, AttributeMap attrs) {
        Boolean scroll = attrs.getBoolean("scrollYBar");
        if (scroll != null) {
            view.setVerticalScrollBarEnabled(scroll.booleanValue());
        }
    }

    private void applyShowScrollbar(ScrollViewWidget view, AttributeMap attrs) {
        Boolean showScrollbar = attrs.getBoolean("show-scrollbar");
        if (showScrollbar != null) {
            view.setShowScrollbar(showScrollbar.booleanValue());
        }
    }

    private void applyBounces(ScrollViewWidget view, AttributeMap attrs) {
        Boolean bounces = attrs.optBoolean("bounces", true);
        if (bounces != null) {
            view.setBounces(bounces.booleanValue());
        }
    }

    /**
     * The dp value becomes whole pixels, for example 100 at a density of 2.0 gives 200. Before the
     * widget is attached to a window it keeps the value as pending; once attached, scrollToTop
     * runs at once.
     */
    private void applyScrollTop(final ScrollViewWidget view, AttributeMap attrs) {
        Integer top = attrs.getInteger("scroll-top");
        if (top != null) {
            final int scrollTopInPixels = PixelUtil.dpToPxInt(top.intValue());
            if (!view.isAttachedToWindow()) {
                view.setPendingScrollTop(scrollTopInPixels);
            } else {
                scrollToTop(view, scrollTopInPixels);
            }
        }
    }

    /**
     * Mirrors applyScrollTop on the horizontal axis, with scrollToLeft for the attached case.
     */
    private void applyScrollLeft(final ScrollViewWidget view, AttributeMap attrs) {
        Integer left = attrs.getInteger("scroll-left");
        if (left != null) {
            final int scrollLeftInPixels = PixelUtil.dpToPxInt(left.intValue());
            if (!view.isAttachedToWindow()) {
                view.setPendingScrollLeft(scrollLeftInPixels);
            } else {
                scrollToLeft(view, scrollLeftInPixels);
            }
        }
    }

    /**
     * A null or empty id does nothing; otherwise the id is kept as pending until attachment, or
     * scrolled to at once.
     */
    private void applyScrollIntoView(final ScrollViewWidget view, AttributeMap attrs) {
        String viewId = attrs.getString("scroll-into-view");
        if (!StringUtil.isEmpty(viewId)) {
            if (!view.isAttachedToWindow()) {
                view.setPendingScrollIntoView(viewId);
                return;
            } else {
                // The animation flag is read at this moment, so whether a scroll-with-animation
                // key in the same batch has already taken effect depends on the order of
                // options.keySet(); the same holds for scroll-top and scroll-left.
                scrollToView(view, viewId, view.isScrollWithAnimation());
                return;
            }
        }
    }

    private void applyScrollWithAnimation(final ScrollViewWidget view, AttributeMap attrs) {
        // Goes through BooleanParser on the raw value rather than getBoolean; a null result leaves
        // the flag unchanged.
        Boolean animation = BooleanParser.parse(attrs.getValue("scroll-with-animation"));
        if (animation != null) {
            view.setScrollWithAnimation(animation.booleanValue());
        }
    }

    /**
     * scroll-enabled takes precedence over scrollEnabled, as scroll-x does over scrollX.
     */
    private void applyScrollEnabled(final ScrollViewWidget view, AttributeMap attrs) {
        Boolean enabled;
        if (attrs.has("scroll-enabled")) {
            enabled = attrs.getBoolean("scroll-enabled");
        } else {
            enabled = attrs.getBoolean("scrollEnabled");
        }
        if (enabled == null) {
            return;
        }
        if (enabled != null) {
            view.setScrollEnabled(enabled.booleanValue());
        }
    }

    private void applyPagingEnabled(final ScrollViewWidget view, AttributeMap attrs) {
        Boolean paging = BooleanParser.parse(attrs.getValue("paging-enabled"));
        if (paging != null) {
            view.setPagingEnabled(paging.booleanValue());
        }
    }

    private void applyBackToTop(final ScrollViewWidget view, AttributeMap attrs) {
        Boolean toTop = BooleanParser.parse(attrs.getValue("enable-back-to-top"));
        if (toTop != null) {
            view.setBackToTopEnabled(toTop.booleanValue());
        }
    }

    private void applyRefresherEnabled(final ScrollViewWidget view, AttributeMap attrs) {
        Boolean refresher = BooleanParser.parse(attrs.getValue("refresher-enabled"));
        if (refresher != null) {
            view.setRefresherEnabled(refresher.booleanValue());
        }
    }

    private void applyRefresherThreshold(final ScrollViewWidget view, AttributeMap attrs) {
        Integer threshold = attrs.getInteger("refresher-threshold");
        if (threshold != null) {
            // Refresher, upper and lower thresholds are all converted from dp and stored in whole
            // pixels.
            view.setRefresherThreshold(PixelUtil.dpToPxInt(threshold.intValue()));
        }
    }

    private void applyRefresherBackground(final ScrollViewWidget view, AttributeMap attrs) {
        String refresherBackground = attrs.getString("refresher-background");
        if (refresherBackground != null) {
            // ColorParser.DEFAULT_COLOR is passed to parse as its fallback color.
            view.setRefresherBackground(ColorParser.parse(refresherBackground, ColorParser.DEFAULT_COLOR));
        }
    }

    private void applyRefresherTriggered(final ScrollViewWidget view, AttributeMap attrs) {
        Boolean triggered = BooleanParser.parse(attrs.getValue("refresher-triggered"));
        if (triggered != null) {
            view.setRefresherTriggered(triggered.booleanValue());
        }
    }

    private void applyUpperThreshold(final ScrollViewWidget view, AttributeMap attrs) {
        Integer threshold = attrs.getInteger("upper-threshold");
        if (threshold != null) {
            view.setUpperThreshold(PixelUtil.dpToPxInt(threshold.intValue()));
        }
    }

    private void applyLowerThreshold(final ScrollViewWidget view, AttributeMap attrs) {
        Integer threshold = attrs.getInteger("lower-threshold");
        if (threshold != null) {
            view.setLowerThreshold(PixelUtil.dpToPxInt(threshold.intValue()));
        }
    }

    @Override
    public void applyAttributes(final ScrollViewWidget view, AttributeMap options) {
        for (String name : options.keySet()) {
            applyScrollProperty(name, options, view);
        }
    }

    /**
     * Grouped spellings in one case share one method, which itself decides which key to read;
     * names not listed are ignored.
     */
    protected void applyScrollProperty(String name, AttributeMap attrs, ScrollViewWidget view) {
        switch (name) {
            case "scrollX":
            case "scroll-x":
                applyScrollX(view, attrs);
                return;
            case "scrollY":
            case "scroll-y":
                applyScrollY(view, attrs);
                return;
            case "scrollXBar":
                applyScrollXBar(view, attrs);
                return;
            case "scrollYBar":
                applyScrollYBar(view, attrs);
                return;
            case "show-scrollbar":
                applyShowScrollbar(view, attrs);
                return;
            case "bounces":
                applyBounces(view, attrs);
                return;
            case "scroll-top":
                applyScrollTop(view, attrs);
                return;
            case "scroll-left":
                applyScrollLeft(view, attrs);
                return;
            case "scroll-into-view":
                applyScrollIntoView(view, attrs);
                return;
            case "scroll-with-animation":
                applyScrollWithAnimation(view, attrs);
                return;
            case "scrollEnabled":
            case "scroll-enabled":
                applyScrollEnabled(view, attrs);
                return;
            case "paging-enabled":
                applyPagingEnabled(view, attrs);
                return;
            case "scrollToTop":
            case "enable-back-to-top":
                applyBackToTop(view, attrs);
                return;
            case "refresher-enabled":
                applyRefresherEnabled(view, attrs);
                return;
            case "refresher-threshold":
                applyRefresherThreshold(view, attrs);
                return;
            case "refresher-background":
                applyRefresherBackground(view, attrs);
                return;
            case "refresher-triggered":
                applyRefresherTriggered(view, attrs);
                return;
            case "upperThreshold":
            case "upper-threshold":
                applyUpperThreshold(view, attrs);
                return;
            case "lowerThreshold":
            case "lower-threshold":
                applyLowerThreshold(view, attrs);
                return;
            default:
                return;
        }
    }

    /**
     * Only scrollLeft and scrollTop are answered here, from the widget's current offsets converted
     * with PixelUtil.toDp. The hash-then-equals test leaves c at its sentinel for every other
     * name, which then goes to the superclass.
     */
    @Override
    public Object getProperty(ScrollViewWidget view, String propName) {
        int value;
        char c = 65535;
        int hashCode = propName.hashCode();
        if (hashCode != 66047092) {
            if (hashCode == 417780552 && propName.equals("scrollTop")) {
                c = 1;
            }
        } else if (propName.equals("scrollLeft")) {
            c = 0;
        }
        switch (c) {
            case 0:
                value = view.getCurrentScrollLeft();
                break;
            case 1:
                value = view.getCurrentScrollTop();
                break;
            default:
                return super.getProperty(view, propName);
        }
        return PixelUtil.toDp(value);
    }

    /**
     * Scrolls only along the widget's axis: a horizontal widget gets the target's left offset with
     * y at 0, otherwise the top offset with x at 0. An id with no view found does nothing.
     */
    void scrollToView(final ScrollViewWidget view, String id, boolean smooth) {
        View targetView = getViewFinder().find(id, View.class);
        if (targetView != null) {
            int scrollX = 0;
            int scrollY = 0;
            if (view.isHorizontal()) {
                scrollX = getLeftAbs(targetView);
            } else {
                scrollY = getTopAbs(targetView);
            }
            if (smooth) {
                postSmoothScroll(view, scrollX, scrollY);
            } else {
                view.scrollToPosition(scrollX, scrollY);
            }
        }
    }

    /**
     * Used by applyScrollTop; the widget's animation flag picks a posted smooth scroll or an
     * immediate jump, with x always 0.
     */
    static void scrollToTop(final ScrollViewWidget view, final int top) {
        if (view.isScrollWithAnimation()) {
            postSmoothScroll(view, 0, top);
        } else {
            view.scrollToPosition(0, top);
        }
    }

    static void scrollToLeft(final ScrollViewWidget view, final int left) {
        if (view.isScrollWithAnimation()) {
            postSmoothScroll(view, left, 0);
        } else {
            view.scrollToPosition(left, 0);
        }
    }

    // Offset of the view's left edge relative to the scroll content.
    private int getLeftAbs(View view) {
        // Recursion adds each ancestor's left until the parent is a ScrollViewContent or null, for
        // example a target at left 30 inside a row at left 50 inside the content gives 80.
        View parent = (View) view.getParent();
        int left = view.getLeft();
        if (parent == null || (parent instanceof ScrollViewContent)) {
            return left;
        }
        return left + getLeftAbs(parent);
    }

    // Offset of the view's top edge relative to the scroll content.
    private int getTopAbs(View view) {
        // Same walk for top edges; it stops at the first ScrollViewContent it meets going up.
        View parent = (View) view.getParent();
        int top = view.getTop();
        if (parent == null || (parent instanceof ScrollViewContent)) {
            return top;
        }
        return top + getTopAbs(parent);
    }

    /**
     * View.post defers the smooth scroll to the view's message queue, so it runs later on the UI
     * thread instead of inside the current call.
     */
    static void postSmoothScroll(final ScrollViewWidget view, final int x, final int y) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPosition(x, y);
            }
        });
    }

    /**
     * Posts a scrollToY call with the given value through the same deferred path.
     */
    static void postScrollToY(final ScrollViewWidget view, final int dy) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.scrollToY(dy);
            }
        });
    }
}
