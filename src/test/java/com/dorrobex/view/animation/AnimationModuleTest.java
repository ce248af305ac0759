/*
 * Drives the animation module the way a caller would. createView builds an animation object from
 * attributes, onViewCreated binds it, invoke sends start and cancel, and update changes its
 * attributes. With the choreographer paused, frames are produced only as the advance helper moves
 * the main looper clock. The test checks the end values after a full run, then checks that cancel
 * leaves a second run part-way.
 */
package com.dorrobex.view.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;
import com.dorrobex.ui.util.PixelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationModuleTest {

    /** Animation frames run as the clock moves on, one frame per step. */
    private static void advance(int millis) {
        // The clock moves in 20 ms steps, and any remainder rounds up to a whole step: 1300 gives
        // 65 steps, and 30 would give 2 steps (40 ms).
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void animationMovesAndFadesTargetAndCancelStopsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentContext ctx = new ComponentContext(activity);
        activity.setContentView(ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"page\","
                + "\"children\":[{\"type\":\"view\",\"id\":\"box\",\"attributes\":{\"style\":\"width:50px;height:50px\"}}]}")));
        View box = ctx.getViewFinder().find("box", View.class);
        ModuleBase module = ctx.getRegistry().getModule("animation");
        // Targets the view with id box. It animates opacity to 0.2, translateX to 100 in dp and
        // rotate to π in radians, over 1000 ms after a 100 ms delay.
        Object animation = module.createView("fade", new AttributeMap("{\"target\":\"box\",\"duration\":1000,\"delay\":100,"
                + "\"properties\":{\"opacity\":0.2,\"transform\":{\"translateX\":100,\"rotate\":3.14159265}}}"));
        module.onViewCreated("fade", animation);
        // Paused, the choreographer runs frame callbacks only as the looper clock advances, so the
        // test decides how much animation time passes.
        ShadowChoreographer.setPaused(true);
        module.invoke(animation, "start", null, null);
        // 1300 ms covers the 100 ms delay plus the 1000 ms duration, with room to spare for the
        // last frame.
        advance(1300);
        assertEquals(0.2f, box.getAlpha(), 0.001f);
        // translateX is given in dp, so the expected pixel value is dpToPx(100). The rotation of π
        // radians reads back as 180 degrees.
        assertEquals(PixelUtil.dpToPx(100), box.getTranslationX(), 0.01f);
        assertEquals(180f, box.getRotation(), 0.01f);

        module.update("fade", animation, new AttributeMap("{\"easing\":\"linear\",\"properties\":{\"opacity\":1}}"));
        module.invoke(animation, "start", null, null);
        // With linear easing from the current 0.2 toward 1, about 500 ms of the 1000 ms run pass
        // after the delay, putting alpha near 0.6. The next 1000 ms after cancel must not carry it
        // on to 1, and the wide 0.3–0.9 bounds allow for frame timing.
        advance(600);
        module.invoke(animation, "cancel", null, null);
        advance(1000);
        assertTrue("alpha " + box.getAlpha(), box.getAlpha() > 0.3f && box.getAlpha() < 0.9f);
    }
}
