/*
 * Builds a page whose grid-view holds five items bound into an image template, lays the grid out
 * at 320 by 600, and checks each cell's frame and bound source. setUp creates the tree in a fresh
 * ComponentContext and finds the grid by id. frames() must run after every update, because it does
 * the measure and layout that place the cells. Updates go through the grid-view module, which the
 * tests fetch from the context's registry.
 */
package com.dorrobex.a.i.a.grid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.a.i.a.image.NetImageView;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewComponentTest {

    private ComponentContext ctx;
    private GridLayoutConfig grid;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new ComponentContext(activity);
        // The template's "$bind.src" reads the src field of each data item, and each of the five
        // entries gets its own cell.
        String page = "{\"type\":\"view\",\"id\":\"page\",\"children\":[{\"type\":\"grid-view\",\"id\":\"grid\","
                + "\"attributes\":{\"column-count\":3,\"horizontal-spacing\":10,\"vertical-spacing\":8,\"aspect-ratio\":1,"
                + "\"data\":[{\"src\":\"a\"},{\"src\":\"b\"},{\"src\":\"c\"},{\"src\":\"d\"},{\"src\":\"e\"}]},"
                + "\"children\":[{\"type\":\"image\",\"attributes\":{\"src\":\"$bind.src\"}}]}]}";
        ComponentBuilder.createTree(ctx, null, new AttributeMap(page));
        grid = ctx.getViewFinder().find("grid", GridLayoutConfig.class);
    }

    /**
     * Measures with exact specs, lays out at the same size, and prints each cell as "left,top
     * widthxheight;" so a whole layout can be compared as one string.
     */
    private String frames() {
        grid.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 600);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            sb.append(cell.getLeft()).append(',').append(cell.getTop()).append(' ')
                    .append(cell.getWidth()).append('x').append(cell.getHeight()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void fiveItemsShowInTwoRowsWithSpacing() {
        // Three columns share 320 minus two 10-pixel gaps, so each is 100 wide and starts at 0,
        // 110 or 220. Aspect-ratio 1 makes each cell 100 high, so the second row starts at 100
        // plus the 8 spacing, which is 108.
        assertEquals("0,0 100x100;110,0 100x100;220,0 100x100;0,108 100x100;110,108 100x100;", frames());
        StringBuilder srcs = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell is a container whose first child is the template's image, so the urls read
            // back a to e in data order.
            srcs.append(((NetImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getImageUrl());
        }
        assertEquals("abcde", srcs.toString());
    }

    /** With a column width, stretch-mode says what takes the free width; insets edge the rows; new data rebinds the cells. */
    @Test
    public void stretchModesAndNewData() {
        ModuleBase module = ctx.getRegistry().getModule("grid-view");
        module.update("grid", grid, AttributeMap.of("column-width", 80));
        module.update("grid", grid, AttributeMap.of("stretch-mode", "spacing"));
        // Three 80-wide columns leave 80 of the 320 free. Spacing mode turns that into two 40
        // gaps, so the columns start at 0, 120 and 240.
        assertEquals("0,0 80x80;120,0 80x80;240,0 80x80;0,88 80x80;120,88 80x80;", frames());
        module.update("grid", grid, AttributeMap.of("stretch-mode", "none"));
        // With none, the columns stay 80 wide with the 10 spacing between them, at 0, 90 and 180,
        // and the remaining 60 stays empty.
        assertEquals("0,0 80x80;90,0 80x80;180,0 80x80;0,88 80x80;90,88 80x80;", frames());
        module.update("grid", grid, AttributeMap.of("stretch-mode", "columnWidth").set("inset", "0 20"));
        // The inset takes 20 off each side, leaving 280. Taking away two gaps leaves 260, and a
        // third of that is 86.67, shown as 86, so the columns start at 20, 116 and 212 and the
        // rows at 0 and 94.
        assertEquals("20,0 86x86;116,0 86x86;212,0 86x86;20,94 86x86;116,94 86x86;", frames());

        module.update("grid", grid, AttributeMap.of("data", new AttributeMap[]{AttributeMap.of("src", "x")}));
        // One item leaves one cell; the cells for the dropped items are gone.
        assertEquals("20,0 86x86;", frames());
        // column-count still reads back 3 after the column-width, stretch-mode and data updates.
        assertEquals(3, module.getAttribute(grid, "column-count"));
    }

    /** A cell binds through plain containers of its template, as a page does. */
    @Test
    public void cellBindsThroughPlainContainers() throws Exception {
        ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"children\":[{\"type\":\"grid-view\",\"id\":\"g2\","
                + "\"attributes\":{\"data\":[{\"name\":\"Ann\"}]},\"children\":[{\"type\":\"view\",\"children\":["
                + "{\"type\":\"text\",\"attributes\":{\"text\":\"$bind.name\"}}]}]}]}"));
        grid = ctx.getViewFinder().find("g2", GridLayoutConfig.class);
        // Called only for its measure and layout; the frames it returns are not checked here.
        frames();
        // Steps from the cell to the template's plain view; its first child is the bound text.
        View box = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        assertEquals("Ann", ((TextView) ((ViewGroup) box).getChildAt(0)).getText().toString());
    }
}
