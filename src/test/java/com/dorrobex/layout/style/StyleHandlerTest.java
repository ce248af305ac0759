/*
 * Checks that box styles become view properties and fields of BackgroundDrawable: gradient, border
 * widths and colours, corner radii and the loaded background image. Pages are started through
 * PageRunner, which lays them out, so percentage values are checked against real sizes. Drawable
 * internals are read by reflection. These tests therefore depend on the field names gradient,
 * borderWidths, borderColors, radii, currentColor and image.
 */
package com.dorrobex.layout.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.a.i.a.image.ImageViewComponentTest;

import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.drawable.background.BackgroundDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StyleHandlerTest {

    // background colour and gradient, border with radius, transform, opacity and visibility
    @Test
    public void boxStylesReachTheView() {
        String page = "{\"type\":\"view\",\"id\":\"root\",\"attributes\":{\"style\":\"width:300px;height:400px\"},\"children\":["
                + "{\"type\":\"view\",\"id\":\"g\",\"attributes\":{\"style\":\"height:50px;"
                + "background:linear-gradient(to right, red, rgba(0, 0, 255, 0.5));border:2px solid #ff0000;borderRadius:4px 6px;"
                + "transform:translate(10px, 20px) rotate(45deg) scale(2, 2);opacity:0.3;visibility:hidden\"}},"
                + "{\"type\":\"view\",\"id\":\"c\",\"attributes\":{\"style\":{\"backgroundColor\":\"#336699\",\"borderLeftWidth\":\"3px\"}}}]}";
        ComponentContext ctx = PageRunner.start(page).getComponentContext();
        View g = ctx.getViewFinder().find("g", View.class);
        // The border shorthand on g sets all four widths to 2 and the colour to red, and
        // borderRadius 4px 6px expands to 4, 6, 4, 6.
        BackgroundDrawable bg = (BackgroundDrawable) g.getBackground();
        assertNotNull(ReflectionHelpers.getField(bg, "gradient"));
        assertArrayEquals(new float[]{2, 2, 2, 2}, ReflectionHelpers.getField(bg, "borderWidths"), 0);
        assertEquals(0xFFFF0000, ((int[]) ReflectionHelpers.getField(bg, "borderColors"))[1]);
        assertArrayEquals(new float[]{4, 6, 4, 6}, ReflectionHelpers.getField(bg, "radii"), 0);
        // The transform list is split into translation, rotation and scale, each set on the view.
        assertEquals(10, g.getTranslationX(), 0.01);
        assertEquals(20, g.getTranslationY(), 0.01);
        assertEquals(45, g.getRotation(), 0.01);
        assertEquals(2, g.getScaleX(), 0.01);
        assertEquals(2, g.getScaleY(), 0.01);
        assertEquals(0.3f, g.getAlpha(), 0.001);
        // visibility hidden maps to INVISIBLE, so the view keeps its space in layout.
        assertEquals(View.INVISIBLE, g.getVisibility());
        // c's style is a JSON object, not a string; borderLeftWidth alone fills the first slot of
        // borderWidths, so index 0 holds the left side.
        BackgroundDrawable c = (BackgroundDrawable) ctx.getViewFinder().find("c", View.class).getBackground();
        assertEquals(0xFF336699, (int) ReflectionHelpers.getField(c, "currentColor"));
        assertArrayEquals(new float[]{3, 0, 0, 0}, ReflectionHelpers.getField(c, "borderWidths"), 0);
    }

    // percentages of translate and transformOrigin follow the size the view gets from layout
    @Test
    public void percentTransformsFollowTheLaidOutSize() {
        String page = "{\"type\":\"view\",\"id\":\"root\",\"children\":["
                + "{\"type\":\"view\",\"id\":\"t\",\"attributes\":{\"style\":\"width:100px;height:20px;transform:translateX(50%)\"}},"
                + "{\"type\":\"view\",\"id\":\"s\",\"attributes\":{\"style\":\"width:100px;height:20px;transformOrigin:100% 100%;transform:scale(2)\"}}]}";
        ComponentContext ctx = PageRunner.start(page).getComponentContext();
        // translateX(50%) is half of t's laid-out width of 100, giving 50.
        assertEquals(50, ctx.getViewFinder().find("t", View.class).getTranslationX(), 0.01);
        View s = ctx.getViewFinder().find("s", View.class);
        // transformOrigin 100% 100% puts the pivot at the bottom-right of s's 100×20 box, at 100
        // and 20.
        assertEquals(100, s.getPivotX(), 0.01);
        assertEquals(20, s.getPivotY(), 0.01);
        assertEquals(2, s.getScaleX(), 0.01);
        assertEquals(2, s.getScaleY(), 0.01);
    }

    // a background image file is loaded and drawn at its size, position and repeat (shorthand and longhands)
    @Test
    public void backgroundImageIsLoadedAndPlaced() throws Exception {
        // A 10×10 PNG is written to a temp file and referenced by its absolute path inside url().
        File file = File.createTempFile("background", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), ImageViewComponentTest.png(10, 10));
        String url = "url(" + file.getAbsolutePath() + ")";
        String page = "{\"type\":\"view\",\"id\":\"root\",\"children\":["
                + "{\"type\":\"view\",\"id\":\"a\",\"attributes\":{\"style\":{\"background\":\"#00FF00 " + url + " right bottom no-repeat / 20px\"}}},"
                + "{\"type\":\"view\",\"id\":\"b\",\"attributes\":{\"style\":{\"backgroundImage\":\"" + url + "\",\"backgroundSize\":\"cover\","
                + "\"backgroundPosition\":\"center\",\"backgroundRepeat\":\"no-repeat\"}}}]}";
        ComponentContext ctx = PageRunner.start(page).getComponentContext();
        // For a, size 20px keeps the square image at 20×20, and right bottom within 100×50 gives
        // 80,30 to 100,50. For b, cover scales 10×10 to 100×100 to fill the width, and centring in
        // a height of 50 gives a top of (50 − 100) / 2 = −25.
        assertEquals(new Rect(80, 30, 100, 50), drawnImage(ctx, "a"));
        assertEquals(new Rect(0, -25, 100, 75), drawnImage(ctx, "b"));
    }

    /**
     * The image loads asynchronously, so this polls up to 500 times, idling and sleeping 10 ms
     * each time (about 5 seconds), until the image field is set; the image bounds are then read
     * after one draw at 100×50.
     */
    private static Rect drawnImage(ComponentContext ctx, String id) throws InterruptedException {
        BackgroundDrawable bg = (BackgroundDrawable) ctx.getViewFinder().find(id, View.class).getBackground();
        for (int i = 0; i < 500 && ReflectionHelpers.getField(bg, "image") == null; i++) {
            PageRunner.idle();
            Thread.sleep(10);
        }
        bg.setBounds(0, 0, 100, 50);
        bg.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        return ((Drawable) ReflectionHelpers.getField(bg, "image")).getBounds();
    }
}
