/*
 * Drives the "$imagebitmap" module directly, with no page. create() makes an ImageBitmap through
 * createView and onViewCreated. call() invokes a load method on it, with the source in "image" and
 * script callbacks that add "ok" or "error" lines to results. Instances are known by id, so a
 * later load can copy from an earlier one, and destroy releases one bitmap while the copies keep
 * theirs.
 */
package com.dorrobex.a.i.a.imagebitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dorrobex.runtime.bindings.graphics.imagebitmap.impl.ImageBitmap;
import com.dorrobex.runtime.js.ScriptCallback;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;
import com.eclipsesource.v8.utils.TypedArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageBitmapModuleTest {

    private ComponentContext ctx;
    private ModuleBase module;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = new ComponentContext(Robolectric.buildActivity(Activity.class).setup().get());
        module = ctx.getRegistry().getModule("$imagebitmap");
    }

    /**
     * loadImageBitmap looks an instance up by the id given here. The options carry the crop rect
     * and the resize size.
     */
    private ImageBitmap create(String id, String options) throws Exception {
        Object instance = module.createView(id, new AttributeMap(options));
        module.onViewCreated(id, instance);
        return (ImageBitmap) instance;
    }

    /**
     * Each callback records its first argument: the size on success or the message on error. The
     * args map is changed in place.
     */
    private void call(ImageBitmap target, String method, Object image, AttributeMap args) {
        args.set("image", image);
        args.set("onSuccess", (ScriptCallback) a -> results.add("ok " + a[0]));
        args.set("onError", (ScriptCallback) a -> results.add("error " + a[0]));
        module.invoke(target, method, args, null);
    }

    @Test
    public void loadsEncodedPixelsAndCopiesThenReleases() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Crops 20 by 10 starting at (5,5) of the 40 by 30 picture, then scales the result to 8 by
        // 4.
        ImageBitmap resized = create("b1", "{\"rect\":{\"sx\":5,\"sy\":5,\"sw\":20,\"sh\":10},\"resizeWidth\":8,\"resizeHeight\":4}");
        call(resized, "loadEncodedImage", png.toByteArray(), new AttributeMap());
        assertEquals(8, resized.getBitmap().getWidth());

        ImageBitmap pixels = create("b2", "{}");
        // Four RGBA pixels in row order: red, green, blue, and then (1,2,3).
        byte[] rgba = {(byte) 255, 0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0, (byte) 255, (byte) 255, 1, 2, 3, (byte) 255};
        call(pixels, "loadImageData", new TypedArray(ByteBuffer.wrap(rgba)), AttributeMap.of("width", 2).set("height", 2));
        assertEquals(Color.RED, pixels.getBitmap().getPixel(0, 0));
        // In a 2 by 2 image the third pixel is at x 0, y 1, which is the blue one.
        assertEquals(Color.BLUE, pixels.getBitmap().getPixel(0, 1));

        ImageBitmap copy = create("b3", "{}");
        // The first call copies b1's 8 by 4 bitmap. "nope" was never created, so the second call
        // reports an error.
        call(copy, "loadImageBitmap", "b1", new AttributeMap());
        call(copy, "loadImageBitmap", "nope", new AttributeMap());
        assertEquals("[ok {\"width\":8,\"height\":4}, ok {\"width\":2,\"height\":2}, ok {\"width\":8,\"height\":4}, "
                + "error Could not find ImageBitmap to create ImageBitmap from]", results.toString());

        Bitmap shown = resized.getBitmap();
        // destroy recycles the bitmap and clears the reference. The copy in b3 keeps its height of
        // 4, so it holds its own bitmap.
        module.destroy(resized);
        assertTrue(shown.isRecycled());
        assertNull(resized.getBitmap());
        assertEquals(4, copy.getBitmap().getHeight());
    }

    /** A rect outside the picture calls onError and keeps no bitmap. */
    @Test
    public void rectOutsideThePictureCallsOnError() throws Exception {
        // sx 1 plus sw 2 is 3, wider than the 2-pixel source, so the crop fails.
        ImageBitmap target = create("e1", "{\"rect\":{\"sx\":1,\"sy\":0,\"sw\":2,\"sh\":1}}");
        // Eight zero bytes make a 2 by 1 RGBA image.
        call(target, "loadImageData", new TypedArray(ByteBuffer.wrap(new byte[8])), AttributeMap.of("width", 2).set("height", 1));
        assertEquals("[error x + width must be <= bitmap.width()]", results.toString());
        assertNull(target.getBitmap());
    }

    /** loadCanvas takes what a canvas node's view shows; before it has a size it has no image. */
    @Test
    public void loadsTheCanvasOfACanvasNode() throws Exception {
        View page = ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"children\":[{\"type\":\"canvas\","
                + "\"id\":\"cv\",\"attributes\":{\"style\":\"width: 4px; height: 3px\"}}]}"));
        ImageBitmap target = create("c1", "{}");
        // This first call comes before any layout, while the canvas view has no size yet.
        call(target, "loadCanvas", "cv", new AttributeMap());
        // Zero specs are UNSPECIFIED, so the canvas takes the 4 by 3 size from its style.
        page.measure(0, 0);
        page.layout(0, 0, 320, 400);
        call(target, "loadCanvas", "cv", new AttributeMap());
        assertEquals("[error The source has no image, ok {\"width\":4,\"height\":3}]", results.toString());
    }
}
