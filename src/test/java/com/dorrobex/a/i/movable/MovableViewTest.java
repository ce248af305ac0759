/*
 * Places a 50 by 50 movable-view at x 20, y 30 inside a 200 by 200 movable-area, drags it with
 * synthetic touch events, and checks its position and the events printed to PageActivity.out.
 * Attribute values and event data are in dp, while the view's x and y are in pixels, so every
 * expected position goes through px().
 */
package com.dorrobex.a.i.movable;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.start.PageActivity;
import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.module.ModuleBase;
import com.dorrobex.ui.util.PixelUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovableViewTest {

    private static final String PAGE = "{\"type\":\"view\",\"id\":\"root\",\"attributes\":{\"style\":\"width:300px;height:400px\"},\"children\":["
            + "{\"type\":\"movable-area\",\"id\":\"area\",\"attributes\":{\"style\":\"width:200px;height:200px\"},\"children\":["
            + "{\"type\":\"movable-view\",\"id\":\"mv\",\"attributes\":{\"x\":20,\"y\":30,\"direction\":\"all\",\"style\":\"width:50px;height:50px\"},"
            + "\"events\":[\"change\",\"htouchmove\"]}]}]}";

    private ByteArrayOutputStream printed;
    private ComponentContext ctx;
    private View mv;

    @Before
    public void start() {
        printed = new ByteArrayOutputStream();
        PageActivity.out = new PrintStream(printed, true);
        ctx = PageRunner.start(PAGE).getComponentContext();
        mv = ctx.getViewFinder().find("mv", View.class);
    }

    @After
    public void release() {
        PageActivity.out = System.out;
    }

    /**
     * Converts dp to pixels and truncates to int to match the view coordinates that are read back.
     */
    private static int px(int dp) {
        return (int) PixelUtil.dpToPx(dp);
    }

    /**
     * Presses at (10,10), moves by the converted offset 16 ms later and lifts there, making one
     * straight drag per call.
     */
    private void drag(int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        mv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_MOVE, 10 + px(dx), 10 + px(dy), 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(now, now + 32, MotionEvent.ACTION_UP, 10 + px(dx), 10 + px(dy), 0));
    }

    @Test
    public void placedByXYAndDraggedWithChangeEvents() {
        assertEquals(px(20), (int) mv.getX());
        assertEquals(px(30), (int) mv.getY());
        printed.reset();
        drag(30, 10);
        // The new position is 20 plus 30 for x and 30 plus 10 for y.
        assertEquals(px(50), (int) mv.getX());
        assertEquals(px(40), (int) mv.getY());
        // htouchmove comes before change, and change reports the position in dp with source touch.
        assertEquals("event mv htouchmove\nevent mv change {\"x\":50,\"y\":40,\"source\":\"touch\"}\n", printed.toString());
    }

    @Test
    public void updateOfXAndYMovesToBoth() {
        ctx.getRegistry().getModule("movable-view").setAttributes("mv", mv, new AttributeMap().set("x", "100px").set("y", "10px"));
        // Gives any animated move a second to finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(px(100), (int) mv.getX());
        assertEquals(px(10), (int) mv.getY());
    }

    @Test
    public void directionAndBoundsLimitTheDrag() {
        ModuleBase module = ctx.getRegistry().getModule("movable-view");
        module.setAttributes("mv", mv, new AttributeMap().set("direction", "vertical"));
        drag(30, 20);
        // Vertical only: x stays at 20 while y goes from 30 to 50.
        assertEquals(px(20), (int) mv.getX());
        assertEquals(px(50), (int) mv.getY());
        module.setAttributes("mv", mv, new AttributeMap().set("direction", "all"));
        drag(500, -500);
        // The area is 200 wide and the view 50, so x stops at 150; y can go no lower than 0.
        assertEquals(px(150), (int) mv.getX());
        assertEquals(0, (int) mv.getY());
        module.setAttributes("mv", mv, new AttributeMap().set("out-of-bounds", true).set("animation", false));
        drag(-400, 0);
        // Starting from 150, a drag of 400 would reach -250. With out-of-bounds on, the 250 past
        // the edge shows as 125.
        assertEquals(px(-125), (int) mv.getX());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After release the view returns inside the bounds, at 0.
        assertEquals(0, (int) mv.getX());
    }
}
