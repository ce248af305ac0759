/*
 * Starts a page with one audio node through PageRunner and reads what it prints to
 * PageActivity.out, one "event id name data" line per event. The media is played by Robolectric's
 * ShadowMediaPlayer. Its info or exception must be registered for a source before start() builds
 * the page. Playback then moves only as run() advances the main looper's clock, and the tests make
 * their script calls through the audio module's invoke, setAttributes and getAttribute.
 */
package com.dorrobex.a.i.a.video;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.start.PageActivity;
import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioComponentTest {

    /**
     * The relative src "media/%s" resolves against base to the url that source() builds. The
     * second %s sets loop.
     */
    private static final String PAGE = "{\"base\":\"http://127.0.0.1/app/index.html\",\"root\":{\"type\":\"view\",\"id\":\"root\","
            + "\"attributes\":{\"style\":\"width:300px;height:400px\"},\"children\":["
            + "{\"type\":\"audio\",\"id\":\"au\",\"attributes\":{\"src\":\"media/%s\",\"controls\":true,\"loop\":%s},"
            + "\"events\":[\"play\",\"pause\",\"ended\",\"timeupdate\",\"error\"]}]}}";

    private ByteArrayOutputStream printed;
    private ComponentContext ctx;
    private ModuleBase module;
    private View audio;

    @Before
    public void capture() {
        printed = new ByteArrayOutputStream();
        // The stream flushes on every println, so printed holds each line as soon as it is
        // written.
        PageActivity.out = new PrintStream(printed, true);
    }

    @After
    public void release() {
        // Restores standard output so the capture ends with the test.
        PageActivity.out = System.out;
    }

    private void start(String file, boolean loop) {
        ctx = PageRunner.start(String.format(PAGE, file, loop)).getComponentContext();
        module = ctx.getRegistry().getModule("audio");
        audio = ctx.getViewFinder().find("au", View.class);
        // Drops anything printed while the page was starting.
        printed.reset();
    }

    /**
     * Advances simulated time on the main looper, then returns what was printed in that span and
     * clears it.
     */
    private String run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        String out = printed.toString();
        printed.reset();
        return out;
    }

    private static DataSource source(String file) {
        // Must match the resolved src exactly, or the shadow player has no info for it.
        return DataSource.toDataSource("http://127.0.0.1/app/media/" + file);
    }

    @Test
    public void playsPausesSeeksAndEnds() {
        // A duration of 3000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source("a.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        start("a.mp3", false);
        assertEquals(View.VISIBLE, audio.getVisibility());
        module.invoke(audio, "play", null, null);
        String played = run(1100);
        assertTrue(played, played.startsWith("event au play\n"));
        // After 1.1 s the timeupdate event reports whole seconds: currentTime 1 of a 3-second
        // track.
        assertTrue(played, played.contains("event au timeupdate {\"currentTime\":1,\"duration\":3}"));
        module.invoke(audio, "pause", null, null);
        assertTrue(run(1000).startsWith("event au pause\n"));
        // Pausing stopped the clock, so the 1000 ms run after it leaves currentTime at 1.1.
        assertEquals(1.1, ((Number) module.getAttribute(audio, "currentTime")).doubleValue(), 0.01);
        assertEquals(3.0, ((Number) module.getAttribute(audio, "duration")).doubleValue(), 0.01);
        module.setAttributes("au", audio, new AttributeMap().set("currentTime", 2));
        // Lets the posted seek take effect before currentTime is read.
        run(0);
        assertEquals(2.0, ((Number) module.getAttribute(audio, "currentTime")).doubleValue(), 0.01);
        module.invoke(audio, "play", null, null);
        // Playing from 2 s, the last second of the track ends within the 1.5 s run.
        assertTrue(run(1500).contains("event au ended\n"));
    }

    @Test
    public void loopPlaysOnAndAFailingSourceSendsError() {
        ShadowMediaPlayer.addMediaInfo(source("b.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start("b.mp3", true);
        module.invoke(audio, "play", null, null);
        // A 1-second looping track played for 2.5 s restarts instead of sending ended.
        assertFalse(run(2500).contains("ended"));
        // The exception's message becomes errMsg in the error event.
        ShadowMediaPlayer.addException(source("c.mp3"), new IOException("not found"));
        start("c.mp3", false);
        module.invoke(audio, "play", null, null);
        assertTrue(run(100).contains("event au error {\"errMsg\":\"not found\"}"));
    }

    /** The control bar's play button plays and pauses with the same events as the script's calls. */
    @Test
    public void controlBarSendsPlayAndPause() {
        ShadowMediaPlayer.addMediaInfo(source("d.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        start("d.mp3", false);
        // With controls on, the audio view's first child is the control bar, and the bar's first
        // child is the play button.
        View button = ((ViewGroup) ((ViewGroup) audio).getChildAt(0)).getChildAt(0);
        button.performClick();
        assertTrue(run(500).startsWith("event au play\n"));
        button.performClick();
        assertTrue(run(500).startsWith("event au pause\n"));
    }
}
