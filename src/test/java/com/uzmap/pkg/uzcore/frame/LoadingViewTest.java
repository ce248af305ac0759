/*
 * Exercises PageFrame's pull-to-refresh through real touch dispatch. frame() builds a laid-out 400
 * by 800 frame holding content, and configure() receives an ApiCall whose JSON sets colours and
 * turns pulling on. The callback records each reported state, and the Frame subclass logs the
 * colours configure applies.
 */
package com.uzmap.pkg.uzcore.frame;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.evdavex.apimodule.ApiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    /**
     * Each override records its argument and then calls super, so the real colour handling still
     * runs.
     */
    static class Frame extends PageFrame {
        final List<String> applied = new ArrayList<>();

        Frame(Activity a) {
            super(a);
        }

        @Override
        protected void setBgColor(int color) {
            applied.add("bg" + Integer.toHexString(color));
            super.setBgColor(color);
        }

        @Override
        protected void setPathColors(int[] colors) {
            applied.add("path" + Arrays.toString(colors));
            super.setPathColors(colors);
        }
    }

    private final List<String> states = new ArrayList<>();

    /**
     * The callback treats ret as a JSONObject and keeps only its state field, in order of arrival.
     */
    private ApiCall call(String json) throws Exception {
        return new ApiCall(json, (ok, ret, err, last) -> states.add(((org.json.JSONObject) ret).optString("state")));
    }

    /**
     * Starts at y 10 in the horizontal middle and reaches 10 + dy through a halfway move; a dy of
     * 300 is long enough to refresh, and 60 is not.
     */
    private static void pull(View v, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 10 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 200, 10 + dy, 0));
    }

    private static Frame frame() {
        Frame f = new Frame(Robolectric.buildActivity(Activity.class).setup().get());
        f.addContentView(new View(f.getContext()));
        f.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        f.layout(0, 0, 400, 800);
        return f;
    }

    /** Colours applied; a long pull refreshes once, then end and a short pull notify. */
    @Test
    public void pullToRefresh() throws Exception {
        Frame f = frame();
        pull(f, 300);
        assertEquals("not configured: pulling is off", 0, states.size());
        // Integer.toHexString of the parsed red gives ffff0000 with full alpha, and the two path
        // strings become GREEN and BLUE.
        f.configure(call("{\"bgColor\":\"#ff0000\",\"pathColor\":[\"#00ff00\",\"#0000ff\"]}"), false);
        assertEquals(Arrays.asList("bgffff0000",
                "path" + Arrays.toString(new int[] {Color.GREEN, Color.BLUE})), f.applied);
        // The second long pull arrives while the frame is still refreshing and adds no second
        // refresh.
        pull(f, 300);
        pull(f, 300);
        assertEquals(Arrays.asList("refresh"), states);
        f.onRefreshEnd();
        pull(f, 60);
        assertEquals(Arrays.asList("refresh", "done", "cancel"), states);
    }

    /** Only the first configure applies; one colour string is a one-colour list; other types are ignored. */
    @Test
    public void configureRules() throws Exception {
        Frame f = frame();
        f.configure(call("{\"pathColor\":\"#0000ff\"}"), false);
        // The second configure is ignored, so its background never appears; on g, a numeric
        // pathColor applies nothing at all.
        f.configure(call("{\"bgColor\":\"#ff0000\"}"), true);
        Frame g = frame();
        g.configure(call("{\"pathColor\":5}"), false);
        assertEquals(Arrays.asList("path[" + Color.BLUE + "]"), f.applied);
        assertTrue(g.applied.isEmpty());
    }
}
