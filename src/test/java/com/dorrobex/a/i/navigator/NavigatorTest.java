/*
 * Taps navigator nodes on a page started by PageRunner and compares what is printed to
 * PageActivity.out. The output has one line per window command, with its number and JSON
 * arguments, and one "event id name" line per event. tap() clears the capture, clicks the node and
 * runs the main looper for the given time, so each check sees only what that tap caused.
 */
package com.dorrobex.a.i.navigator;

import android.os.Looper;
import android.view.View;

import com.dorrobex.start.PageActivity;
import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    /**
     * Each navigator sets one open type; ext also listens for success, fail and complete.
     */
    private static final String PAGE = "{\"type\":\"view\",\"id\":\"root\",\"attributes\":{\"style\":\"width:300px;height:400px\"},\"children\":["
            + "{\"type\":\"navigator\",\"id\":\"nav\",\"attributes\":{\"url\":\"/pages/a\",\"open-type\":\"navigate\"}},"
            + "{\"type\":\"navigator\",\"id\":\"back\",\"attributes\":{\"open-type\":\"navigateBack\",\"delta\":2}},"
            + "{\"type\":\"navigator\",\"id\":\"redir\",\"attributes\":{\"url\":\"/pages/b\",\"open-type\":\"redirect\"}},"
            + "{\"type\":\"navigator\",\"id\":\"ext\",\"attributes\":{\"target\":\"miniProgram\",\"app-id\":\"com.other\",\"path\":\"p/q\"},"
            + "\"events\":[\"success\",\"fail\",\"complete\"]}]}";

    private ByteArrayOutputStream printed;
    private ComponentContext ctx;

    @Before
    public void start() {
        printed = new ByteArrayOutputStream();
        PageActivity.out = new PrintStream(printed, true);
        ctx = PageRunner.start(PAGE).getComponentContext();
    }

    @After
    public void release() {
        PageActivity.out = System.out;
    }

    private String tap(String id, long waitMillis) {
        printed.reset();
        ctx.getViewFinder().find(id, View.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
        return printed.toString();
    }

    @Test
    public void tapSendsWindowCommandsOfItsOpenType() {
        // navigate sends command 112 with the url and navigateToOpen set; the JSON writer escapes
        // the slashes in the url.
        assertEquals("command 112 {\"arg\":{\"navigationBar\":{},\"url\":\"\\/pages\\/a\",\"navigateToOpen\":true}}\n", tap("nav", 0));
        // navigateBack sends command 12 with the delta and no animation.
        assertEquals("command 12 {\"arg\":{\"animation\":{\"type\":\"none\"},\"delta\":2}}\n", tap("back", 0));
        String redirect = tap("redir", 100);
        // redirect opens the new page first; the close command 12 has not come within 100 ms.
        assertTrue(redirect, redirect.startsWith("command 112 ") && redirect.contains("pages\\/b") && !redirect.contains("command 12 "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 400 ms later the current page is closed with a command 12 that has no delta.
        assertTrue(printed.toString(), printed.toString().endsWith("command 12 {\"arg\":{\"animation\":{\"type\":\"none\"}}}\n"));
    }

    @Test
    public void externalOpenSendsItsArgumentsAndReportsResultThenComplete() {
        String failed = tap("ext", 0);
        // ext sends command 3: app-id becomes androidPkg, path becomes uri, and version is
        // release. With the page's own listener the open reports fail at once.
        assertEquals("command 3 {\"arg\":{\"version\":\"release\",\"androidPkg\":\"com.other\",\"uri\":\"p\\/q\"}}\nevent ext fail\n", failed);
        // complete is not in the immediate output; after 500 ms it is the last line.
        assertTrue(tap("ext", 500).endsWith("event ext complete\n"));
        ctx.setListener(new ComponentContext.Listener() {
            @Override
            public void onEvent(String nodeId, String event, Object data) {
                PageActivity.out.println("event " + nodeId + " " + event);
            }

            @Override
            public Object onCommand(int command, AttributeMap params) {
                // With this non-null result the open is reported as a success.
                return "t";
            }

            @Override
            public void onError(String message) {
            }
        });
        String ok = tap("ext", 500);
        assertEquals("event ext success\nevent ext complete\n", ok);
        // Turning off the success event stops it from being sent.
        ctx.getRegistry().getModule("navigator").setEvent("ext", ctx.getViewFinder().find("ext", View.class), "success", false);
        assertFalse(tap("ext", 0).contains("success"));
    }
}
