/*
 * Tests the "view" module on a PageActivity started from PAGE. Events are read back from the
 * printed log, which is captured before start and restored after each test. With Robolectric's
 * default density of 1, the style's px values equal pixels, so sizes and positions are asserted as
 * plain integers. Updates are followed by PageRunner.idle so the relayout they post runs before
 * anything is read.
 */
package com.dorrobex.ui.component;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.start.PageActivity;
import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.event.GestureHandler;
import com.dorrobex.ui.component.event.TouchHandler;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewModuleTest {

    /**
     * Root 300×400, "box" 100×50 with a 10 px left margin and touchstart, touchend and resize
     * handlers, and "inner" 40×20 inside it.
     */
    private static final String PAGE = "{\"type\":\"view\",\"id\":\"root\",\"attributes\":{\"style\":\"width:300px;height:400px\"},"
            + "\"children\":[{\"type\":\"view\",\"id\":\"box\",\"attributes\":{\"style\":\"width:100px;height:50px;marginLeft:10px\"},"
            + "\"events\":[\"touchstart\",\"touchend\",\"resize\"],"
            + "\"children\":[{\"type\":\"view\",\"id\":\"inner\",\"attributes\":{\"style\":\"width:40px;height:20px\"}}]}]}";

    private ByteArrayOutputStream printed;
    private PageActivity page;
    private ComponentContext ctx;
    private ModuleBase module;

    @Before
    public void start() {
        printed = new ByteArrayOutputStream();
        PageActivity.out = new PrintStream(printed, true);
        // start drains the looper, so layout is finished before any test reads sizes.
        page = PageRunner.start(PAGE);
        ctx = page.getComponentContext();
        module = ctx.getRegistry().getModule("view");
    }

    @After
    public void release() {
        PageActivity.out = System.out;
    }

    private View view(String id) {
        return ctx.getViewFinder().find(id, View.class);
    }

    @Test
    public void containersNestAndLayOutTheirChildren() {
        assertEquals(100, view("box").getWidth());
        // getLeft includes the margin.
        assertEquals(10, view("box").getLeft());
        assertEquals(40, view("inner").getWidth());
        assertEquals(20, view("inner").getHeight());
    }

    @Test
    public void updatesReadsPropertiesAndDestroys() {
        module.setAttributes("box", view("box"), new AttributeMap().set("style", "width:120px;opacity:0.5"));
        PageRunner.idle();
        // offsetWidth shows the new width, while offsetLeft keeps the margin.
        assertEquals(120, ((Number) module.getAttribute(view("box"), "offsetWidth")).intValue());
        assertEquals(10, ((Number) module.getAttribute(view("box"), "offsetLeft")).intValue());
        assertEquals(0.5f, (Float) module.getAttribute(view("box"), "opacity"), 0.001f);
        assertEquals("visible", module.getAttribute(view("box"), "visibility"));
        // getBoundingClientRect needs no options, and "right" equals x plus width.
        AttributeMap rect = (AttributeMap) module.invoke(view("inner"), "getBoundingClientRect", null, null);
        assertEquals(40, (int) rect.getInteger("width"));
        assertEquals(rect.getInteger("x") + 40, (int) rect.getInteger("right"));
        // A plain view has no bridge-object.
        assertNull(module.getAttribute(view("box"), "bridge-object"));
        View box = view("box");
        // destroy detaches "box" and unregisters it, its child and its touch handler.
        module.destroy(box);
        assertNull(box.getParent());
        assertNull(view("box"));
        assertNull(view("inner"));
        assertNull(ctx.getEventRegistry().get("box", TouchHandler.class));
    }

    @Test
    public void touchesAndResizeReachTheEventCallback() {
        View box = view("box");
        long now = SystemClock.uptimeMillis();
        // Events go straight to "box", so coordinates are box-local pixels; down and up at 5,5
        // give touchstart and touchend.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // Long press is enabled only after the first tap, and the one second between this down and
        // its up lets it fire.
        module.setEvent("box", box, "longpress", true);
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 1020, MotionEvent.ACTION_UP, 5, 5, 0));
        module.setEvent("box", box, "longpress", false);
        // Changing the width fires resize with the new size, 150×50.
        module.setAttributes("box", box, new AttributeMap().set("style", "width:150px"));
        PageRunner.idle();
        String out = printed.toString();
        assertTrue(out, out.contains("event box touchstart {\"x\":5,\"y\":5}"));
        assertTrue(out, out.contains("event box touchend"));
        assertTrue(out, out.contains("event box longpress"));
        assertTrue(out, out.contains("event box resize {\"width\":150,\"height\":50}"));
        // Removing touchstart keeps the gesture handler because touchend still needs it; it goes
        // only when both are removed.
        module.setEvent("box", box, "touchstart", false);
        assertTrue(ctx.getEventRegistry().get("box", TouchHandler.class).hasHandler(GestureHandler.class));
        module.setEvent("box", box, "touchend", false);
        assertTrue(!ctx.getEventRegistry().get("box", TouchHandler.class).hasHandler(GestureHandler.class));
    }
}
