/*
 * Builds a page from JSON through PageRunner and checks two OrderedContainer behaviours. First,
 * getChildDrawingOrder sorts children by zIndex, and a child with no zIndex counts as 0. Second, a
 * touch that lands on an absolutely positioned child lying outside its parent's box still reaches
 * that child's click listener. Views are looked up by id through the component context's view
 * finder after the page is started.
 */
package com.dorrobex.ui.touch;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.start.PageActivity;
import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.ComponentContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderedContainerTest {

    // zIndex drawing order; an absolute child outside its parent still gets its touches
    @Test
    public void zIndexOrdersDrawingAndOutsideChildGetsTouches() {
        // Root is 300×400. Its children are a (zIndex 3), b (no zIndex, so 0) and p (zIndex 1,
        // shifted 100px right). p holds out, placed at left -50px with width 40px, so out spans
        // -50 to -10 relative to p and sits entirely to p's left.
        String page = "{\"type\":\"view\",\"id\":\"root\",\"attributes\":{\"style\":\"width:300px;height:400px\"},\"children\":["
                + "{\"type\":\"view\",\"id\":\"a\",\"attributes\":{\"style\":\"height:10px;zIndex:3\"}},"
                + "{\"type\":\"view\",\"id\":\"b\",\"attributes\":{\"style\":\"height:10px\"}},"
                + "{\"type\":\"view\",\"id\":\"p\",\"attributes\":{\"style\":\"marginLeft:100px;width:100px;height:100px;zIndex:1\"},\"children\":["
                + "{\"type\":\"view\",\"id\":\"out\",\"attributes\":{\"style\":\"position:absolute;left:-50px;top:0;width:40px;height:40px\"}}]}]}";
        PageActivity activity = PageRunner.start(page);
        ComponentContext ctx = activity.getComponentContext();
        OrderedContainer root = (OrderedContainer) activity.getPage();
        // drawn: b (z 0), p (z 1), a (z 3)
        assertEquals(1, root.getChildDrawingOrder(3, 0));
        assertEquals(2, root.getChildDrawingOrder(3, 1));
        assertEquals(0, root.getChildDrawingOrder(3, 2));

        View out = ctx.getViewFinder().find("out", View.class);
        final boolean[] clicked = {false};
        out.setOnClickListener(v -> clicked[0] = true);
        View p = ctx.getViewFinder().find("p", View.class);
        // This point is 30px left of p and 20px below p's top, so it falls outside p but inside
        // out's span of -50 to -10.
        float x = p.getLeft() - 30, y = p.getTop() + 20;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Android's View posts the click after ACTION_UP instead of running it inline, so queued
        // work must run before the flag is checked.
        PageRunner.idle();
        assertTrue(clicked[0]);
    }
}
