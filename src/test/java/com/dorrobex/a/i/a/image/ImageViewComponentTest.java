/*
 * Shows one image node per test and checks the load or error event it sends and the drawable it
 * ends with. The listener set in setUp appends every event to events. show() builds the page, sets
 * it as the activity content and waits for the first event, because the result is delivered
 * through the main looper, which must be idled before it shows. Sources are blank PNGs written
 * with ImageIO, either into a temporary folder or served by a local HttpServer.
 */
package com.dorrobex.a.i.a.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageViewComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private ComponentContext ctx;
    /**
     * Filled by the listener as "nodeId event data"; the tests compare its toString().
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new ComponentContext(activity);
        ctx.setListener(new ComponentContext.Listener() {
            public void onEvent(String nodeId, String event, Object data) {
                events.add(nodeId + " " + event + " " + data);
            }

            // Returns null for every command; these tests look only at events.
            public Object onCommand(int command, AttributeMap params) {
                return null;
            }

            public void onError(String message) {
            }
        });
    }

    /**
     * Encodes a blank ARGB image of the given size as PNG; only its size matters to the tests.
     */
    public static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private NetImageView show(String src) throws Exception {
        // The value ends in a quote because the two-argument show() writes it straight after the
        // opening quote of mode. A caller can therefore close the string and add further
        // attributes such as style.
        return show(src, "aspectFit\"");
    }

    private NetImageView show(String src, String modeAndStyle) throws Exception {
        String page = "{\"type\":\"view\",\"id\":\"page\",\"children\":[{\"type\":\"image\",\"id\":\"img\","
                + "\"attributes\":{\"src\":\"" + src + "\",\"mode\":\"" + modeAndStyle + "},\"events\":[\"load\",\"error\"]}]}";
        activity.setContentView(ComponentBuilder.createTree(ctx, null, new AttributeMap(page)));
        // Every test expects either load or error, so waiting for one event is enough before the
        // view is read.
        awaitEvents(1);
        return ctx.getViewFinder().find("img", NetImageView.class);
    }

    /**
     * Idles the main looper and sleeps 10 ms, up to 500 times (about five seconds), so that posted
     * load results get delivered. On timeout it returns quietly and leaves the assertions to fail.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void fileImageShowsAndSendsLoadWithSize() throws Exception {
        File file = file("a.png", png(40, 30));
        NetImageView img = show(file.getAbsolutePath());

        // The load event carries the decoded image's pixel size.
        assertEquals("[img load {\"width\":40,\"height\":30}]", events.toString());
        assertEquals(40, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        ModuleBase module = ctx.getRegistry().getModule("image");
        assertEquals(file.getAbsolutePath(), module.getAttribute(img, "src"));
        // mode reads back without the trailing quote that show() adds.
        assertEquals("aspectFit", module.getAttribute(img, "mode"));
    }

    // heightFix takes its width from the image, in the default column too (not stretched)
    @Test
    public void heightFixSizesTheWidthToTheImage() throws Exception {
        // With the height fixed at 30 px and a 40 by 30 image, the width follows the image's
        // ratio: 30 times 40 over 30 gives 40.
        NetImageView img = show(file("a.png", png(40, 30)).getAbsolutePath(), "heightFix\",\"style\":\"height:30px\"");
        // Runs the layout that the loaded image requests before the sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, img.getWidth());
        assertEquals(30, img.getHeight());
    }

    @Test
    public void httpImageLoadsFromLocalServer() throws Exception {
        byte[] body = png(40, 30);
        // Port 0 lets the system pick a free port, which is read back through getAddress() when
        // the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            NetImageView img = show("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png");
            assertEquals("[img load {\"width\":40,\"height\":30}]", events.toString());
            assertTrue(img.getDrawable() instanceof BitmapDrawable);
        } finally {
            // Stopped in finally so the server closes even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void missingFileSendsErrorAndShowsPlaceholder() throws Exception {
        NetImageView img = show(new File(tmp.getRoot(), "none.png").getAbsolutePath());

        assertTrue(events.get(0), events.get(0).startsWith("img error"));
        // A missing file leaves a GradientDrawable placeholder instead of a bitmap.
        assertTrue(img.getDrawable() instanceof GradientDrawable);
    }

    /** A result for a url the view no longer wants is dropped; only the latest src shows. */
    @Test
    public void staleLoadIsDropped() throws Exception {
        NetImageView img = show(file("a.png", png(40, 30)).getAbsolutePath());
        // Drops the load event of a.png so that only the events from the two updates are counted.
        events.clear();
        ModuleBase module = ctx.getRegistry().getModule("image");
        module.update("img", img, AttributeMap.of("src", file("b.png", png(20, 10)).getAbsolutePath()));
        module.update("img", img, AttributeMap.of("src", file("c.png", png(8, 6)).getAbsolutePath()));
        // Waits for two events although only one is expected, so b.png's result has the whole wait
        // in which to show up; the assertion checks that it never does.
        awaitEvents(2);

        assertEquals("[img load {\"width\":8,\"height\":6}]", events.toString());
        // The drawable comes from c.png, which is 8 wide, not from b.png, which is 20 wide.
        assertEquals(8, img.getDrawable().getIntrinsicWidth());
    }
}
