/*
 * Builds small pages through PageRunner from a helper that nests inline style strings, then checks
 * each view's left, top, width and height after layout. Every asserted number is the flex or
 * absolute placement those styles produce, and since getLeft and getTop are relative to the
 * parent, child positions are measured inside their container.
 */
package com.dorrobex.engine.ui.component.layout;

import android.view.View;

import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.ComponentContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseLayoutTest {

    /**
     * Builds one view node as JSON; children is a comma-joined string of other node calls, empty
     * for a leaf.
     */
    private static String node(String id, String style, String children) {
        return "{\"type\":\"view\",\"id\":\"" + id + "\",\"attributes\":{\"style\":\"" + style + "\"},\"children\":[" + children + "]}";
    }

    // column and row containers with px, %, auto, margins, padding, grow, justify/align, absolute, display none
    @Test
    public void childrenGetTheSizesAndPlacesTheirStylesGive() {
        String page = node("root", "width:300px;height:400px;padding:10px;flexDirection:column",
                node("row", "flexDirection:row;height:100px;marginTop:5px;justifyContent:center;alignItems:center",
                        node("r1", "width:50px;height:20px", "") + "," + node("r2", "width:25%;height:40px", ""))
                        + "," + node("grow", "flexDirection:row;height:50px",
                        node("g1", "width:40px;flexGrow:1", "") + "," + node("g2", "width:40px;flexGrow:3;marginLeft:20px", ""))
                        + "," + node("gone", "display:none;height:30px", "")
                        + "," + node("auto", "height:auto;minHeight:15px", "")
                        + "," + node("abs", "position:absolute;right:20px;bottom:30px;width:10%;height:10px", ""));
        ComponentContext ctx = PageRunner.start(page).getComponentContext();
        // Row: left is the root's 10px padding, top is 10 plus marginTop 5 = 15, width is 300 −
        // 2×10 = 280.
        check(ctx, "row", 10, 15, 280, 100);
        // r2 is 25% of 280 = 70 wide, so the two children take 120; centring them in 280 starts r1
        // at 80 and r2 at 130, and vertical centring in 100 gives 40 and 30.
        check(ctx, "r1", 80, 40, 50, 20);
        check(ctx, "r2", 130, 30, 70, 40);
        // The 100px row starting at 15 puts grow at 115.
        check(ctx, "grow", 10, 115, 280, 50);
        // 40 + 40 + 20 margin use 100 of 280; the free 180 splits 1:3 into 45 and 135, giving
        // widths 85 and 175, with g2 at 85 + 20 = 105.
        check(ctx, "g1", 0, 0, 85, 50);
        check(ctx, "g2", 105, 0, 175, 50);
        // The display:none node adds no height, so auto follows grow at 165 and takes minHeight
        // 15.
        assertEquals(View.GONE, ctx.getViewFinder().find("gone", View.class).getVisibility());
        check(ctx, "auto", 10, 165, 280, 15);
        // abs is 10% of the root's 300 = 30 wide, left 300 − 20 − 30 = 250, top 400 − 30 − 10 =
        // 360.
        check(ctx, "abs", 250, 360, 30, 10);
    }

    // a border insets the flow and the absolute children as padding does
    @Test
    public void borderInsetsTheChildren() {
        String page = node("root", "width:300px;height:400px", node("box", "width:100px;height:50px;border:5px solid #FF0000",
                node("flow", "width:10px;height:10px", "") + "," + node("abs", "position:absolute;right:0px;bottom:0px;width:10px;height:10px", "")));
        ComponentContext ctx = PageRunner.start(page).getComponentContext();
        // The 5px border puts the flow child at 5,5; abs sits at 100 − 5 − 10 = 85 and 50 − 5 − 10
        // = 35.
        check(ctx, "flow", 5, 5, 10, 10);
        check(ctx, "abs", 85, 35, 10, 10);
    }

    /**
     * Each measure is asserted with the id in its message, so a failure names both the view and
     * the edge.
     */
    private static void check(ComponentContext ctx, String id, int left, int top, int width, int height) {
        View v = ctx.getViewFinder().find(id, View.class);
        assertEquals(id + " left", left, v.getLeft());
        assertEquals(id + " top", top, v.getTop());
        assertEquals(id + " width", width, v.getWidth());
        assertEquals(id + " height", height, v.getHeight());
    }
}
