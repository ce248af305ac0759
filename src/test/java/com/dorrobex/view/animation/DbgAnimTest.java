package com.dorrobex.view.animation;
import static org.robolectric.Shadows.shadowOf;
import android.animation.ValueAnimator;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class DbgAnimTest {
    @Test public void t() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ValueAnimator a = ValueAnimator.ofFloat(0, 1); a.setDuration(1000); a.start();
        for (int i = 0; i < 6; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); System.out.println("DBG2 " + a.getAnimatedFraction() + " " + android.os.SystemClock.uptimeMillis()); }
        ValueAnimator b = ValueAnimator.ofFloat(0, 1); b.setDuration(1000); b.setStartDelay(100); b.start();
        for (int i = 0; i < 6; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); System.out.println("DBG3 " + b.getAnimatedFraction() + " " + android.os.SystemClock.uptimeMillis()); }
    }
}
