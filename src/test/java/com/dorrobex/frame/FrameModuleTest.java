/*
 * Checks the frame and frame-group components. The tree is built under a page view with a base URL
 * set on the context. The main looper is idled so posted loads finish before the Robolectric
 * WebView shadows are read. Relative URLs are expected to resolve against that base, headers to
 * travel with the load, and raw data to go through loadDataWithBaseURL. The listener records each
 * event as "nodeId:event:data", with data printed by its toString.
 */
package com.dorrobex.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameModuleTest {

    private Activity activity;
    private ComponentContext ctx;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new ComponentContext(activity);
        ctx.setBaseUrl("http://localhost/app/index.html");
        ctx.setListener(new ComponentContext.Listener() {
            public void onEvent(String nodeId, String event, Object data) {
                events.add(nodeId + ":" + event + ":" + data);
            }

            public Object onCommand(int command, AttributeMap params) {
                return null;
            }

            public void onError(String message) {
            }
        });
    }

    /**
     * Wraps the given children JSON in a page view, sets it as content and idles the looper so
     * loads posted during creation are done before the asserts.
     */
    private View build(String children) throws Exception {
        View root = ComponentBuilder.createTree(ctx, null,
                new AttributeMap("{\"type\":\"view\",\"id\":\"page\",\"children\":[" + children + "]}"));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void frameLoadsResolvedUrlWithHeadersOrData() throws Exception {
        build("{\"type\":\"frame\",\"id\":\"f1\",\"attributes\":{\"url\":\"main.html\",\"headers\":{\"X-Token\":\"t1\"}}},"
                + "{\"type\":\"frame\",\"id\":\"f2\",\"attributes\":{\"name\":\"empty\"}}");
        // f1's relative url resolves into the app directory, and its headers map is passed along
        // as additional HTTP headers.
        ShadowWebView f1 = shadowOf(ctx.getViewFinder().find("f1", DefaultFrameView.class));
        assertEquals("http://localhost/app/main.html", f1.getLastLoadedUrl());
        assertEquals("t1", f1.getLastAdditionalHttpHeaders().get("X-Token"));
        DefaultFrameView f2 = ctx.getViewFinder().find("f2", DefaultFrameView.class);
        // f2 has only a name, so nothing is loaded until data is set.
        assertNull(shadowOf(f2).getLastLoadedUrl());

        // Setting data through the module's update loads the markup as data; the looper is idled
        // before the shadow is read.
        ctx.getRegistry().getModule("frame").update("f2", f2, AttributeMap.of("data", "<p>hi</p>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>hi</p>", shadowOf(f2).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void frameGroupSwitchesPagesAndReportsChange() throws Exception {
        build("{\"type\":\"frame-group\",\"id\":\"g\",\"events\":[\"change\"]}");
        ModuleBase module = ctx.getRegistry().getModule("frame-group");
        ViewGroup group = ctx.getViewFinder().find("g", ViewGroup.class);
        // load creates one frame per entry in order, and setIndex 1 then selects b.
        module.invoke(group, "load", new AttributeMap(
                "{\"frames\":[{\"name\":\"a\",\"url\":\"a.html\"},{\"name\":\"b\",\"url\":\"b.html\"}]}"), null);
        module.invoke(group, "setIndex", AttributeMap.of("index", 1), null);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the selected frame is visible while the other is GONE, and exactly one change event
        // carries the new index and that frame's name.
        assertEquals(2, group.getChildCount());
        assertEquals(View.GONE, group.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, group.getChildAt(1).getVisibility());
        assertEquals("http://localhost/app/b.html", shadowOf((DefaultFrameView) group.getChildAt(1)).getLastLoadedUrl());
        assertEquals(1, events.size());
        assertEquals("g:change:{\"index\":1,\"name\":\"b\"}", events.get(0));
    }
}
