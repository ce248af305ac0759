/*
 * Drives EventDispatcher under Robolectric by registering recording handlers under event names and
 * then firing each real source: touch streams, a sensor reading, broadcasts, window insets, a
 * media content change, a memory trim, a pending intent and looper time. Every handler appends its
 * name plus its data's text to the shared events list. take() idles the main looper before joining
 * and clearing that list, so each assertion sees exactly what was delivered since the previous
 * take(). An empty string from take() therefore means nothing reached any handler.
 */
package com.uzmap.pkg.uzcore.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.WindowInsets;

import com.evdavex.common.input.KeyboardHeightMonitor;
import com.evdavex.device.monitor.KeyboardObserver;
import com.uzmap.pkg.uzcore.CoreManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// App-wide singletons (CoreManager, the monitors) keep the first test's application: the app events test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    /**
     * Shared by all handlers and tests, its entries keep delivery order. Each test clears it after
     * building its activity, so leftovers from setup or an earlier test never reach the first
     * assertion.
     */
    static final List<String> events = new ArrayList<>();

    /**
     * Accepts every event and always reports itself enabled, so whether an event is recorded
     * depends only on the dispatcher holding a handler of that name.
     */
    static class Handler implements EventDispatcher.EventHandler {
        final String name;
        final int timeout;

        Handler(String name, int timeout) {
            this.name = name;
            this.timeout = timeout;
        }

        public boolean handle(Object data) {
            events.add(name + (data != null ? data.toString() : ""));
            return true;
        }

        public String getName() { return name; }

        /**
         * Only the "timeout" attribute is non-zero; the app events test gives appidle 2 and
         * expects it only once the looper has been advanced two seconds.
         */
        public int getInt(String attr) { return "timeout".equals(attr) ? timeout : 0; }

        public boolean isEnabled() { return true; }
    }

    /**
     * Registered for the "media" authority, it answers any image query with a single row whose
     * DATA column is a screenshot path, which the takescreenshot event must report as its url. The
     * write methods are inert because only query is exercised.
     */
    public static class Screenshots extends ContentProvider {
        public boolean onCreate() { return true; }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {"/sdcard/Pictures/Screenshots/s1.png"});
            return c;
        }

        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The down is stamped at time 0 and the move and up at ms, so ms is the gesture's duration and
     * (x1 - x0, y1 - y0) its displacement. For example, (100,100) to (102,101) in 50 ms is a tap,
     * while (300,100) to (100,110) in 200 ms moves 200 left against 10 down and is a left swipe.
     */
    private static void touch(EventDispatcher d, float x0, float y0, float x1, float y1, long ms) {
        d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        d.onTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_MOVE, x1, y1, 0));
        d.onTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Idling first runs what the dispatcher's receivers and observers posted to the main looper;
     * without it, broadcasts and content changes would not yet have reached the handlers.
     */
    private static String take() {
        shadowOf(Looper.getMainLooper()).idle();
        String all = String.join("|", events);
        events.clear();
        return all;
    }

    /**
     * With the scale fixed at 100 the level is a percentage, and a non-zero plugged value is
     * expected to appear as isPlugged true.
     */
    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /** Every app event from its source, then removal and release stop the monitors. */
    @Test
    public void appEventsReachTheirHandlers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist in the shadow sensor manager before the dispatcher is built,
        // or the shake listener would have no sensor to attach to.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        // Routes the resolver's queries on the MediaStore authority to Screenshots.
        ShadowContentResolver.registerProviderInternal("media", new Screenshots());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        events.clear();

        EventDispatcher d = new EventDispatcher(activity);
        for (String name : new String[] {"tap", "swipeleft", "shake", "batterystatus", "batterylow", "keyboardshow",
                "keyboardhide", "takescreenshot", "memorylow", "online", "offline"})
            d.addHandler(new Handler(name, 0));
        d.addHandler(new Handler("appidle", 2));

        // Only the first two gestures are recorded; see touch() for how their displacements are
        // classified.
        touch(d, 100, 100, 102, 101, 50);
        touch(d, 300, 100, 100, 110, 200);
        touch(d, 100, 300, 100, 100, 200); // swipeup: no handler
        assertEquals("tap|swipeleft", take());

        // A single accelerometer reading of (30, 5, 9.8) is expected to produce exactly one shake
        // event, carrying no data.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {30, 5, 9.8f}).build());
        assertEquals("shake", take());

        // The first broadcast is expected to yield only batterystatus and the second only
        // batterylow, each with the level and plugged flag as JSON.
        app.sendBroadcast(battery(50, 1));
        app.sendBroadcast(battery(10, 0));
        assertEquals("batterystatus{\"level\":50,\"isPlugged\":true}|batterylow{\"level\":10,\"isPlugged\":false}", take());

        // An IME inset of 300 at the bottom, marked visible, is reported as keyboardshow with h
        // 300. The empty insets that follow carry no visible IME and give keyboardhide with no
        // data.
        WindowInsets shown = new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300))
                .setVisible(WindowInsets.Type.ime(), true).build();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(shown);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals("keyboardshow{\"h\":300}|keyboardhide", take());

        // The change notification makes the dispatcher query the images URI, which Screenshots
        // serves, and report the row's path; the expected JSON escapes each slash.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        assertEquals("takescreenshot{\"url\":\"\\/sdcard\\/Pictures\\/Screenshots\\/s1.png\"}", take());

        // TRIM_MEMORY_RUNNING_LOW is 10 on the platform, and memorylow carries that value as its
        // level.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("memorylow{\"level\":10}", take());

        // The looper is idled between the two broadcasts so that the first is handled while no
        // network is active. Otherwise both would be delivered after wifi was set, and offline
        // would never be seen.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("offline|online{\"connectionType\":\"wifi\"}", take());

        // The intent is set before its handlers exist, and adding appintent and noticeclicked is
        // expected to deliver it at once. The extras go under appParam, and the noticeclicked
        // extra is repeated as its own event.
        CoreManager.get(app).setIntent(new Intent("open").putExtra("noticeclicked", "n1"));
        d.addHandler(new Handler("appintent", 0));
        d.addHandler(new Handler("noticeclicked", 0));
        assertEquals("appintent{\"appParam\":{\"noticeclicked\":\"n1\"},\"action\":\"open\"}|noticeclicked{\"value\":\"n1\"}", take());

        // appidle never appeared during the earlier idles, which do not move the clock; advancing
        // two seconds matches its timeout of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("appidle", take());

        Intent batteryIntent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // One battery receiver serves both battery events, so it survives the removal of
        // batterystatus. It is unregistered only when batterylow, the last handler needing it,
        // goes.
        d.removeHandler("batterystatus");
        assertTrue(shadowOf(app).hasReceiverForIntent(batteryIntent));
        d.removeHandler("batterylow");
        assertFalse(shadowOf(app).hasReceiverForIntent(batteryIntent));

        // release must drop the sensor listener, the media observer and the connectivity receiver.
        // Afterwards a memory trim and a tap reach no handler, even though no handler was removed.
        d.release();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        touch(d, 100, 100, 100, 100, 50);
        assertEquals("", take());
    }

    /** An input's keyboard-height listener and the app's keyboard events share the window's insets. */
    @Test
    public void keyboardMonitorsOfOneWindowEachGetEveryChange() {
        // The monitor is registered before the dispatcher exists, and both listen to the same
        // decor view's insets; the expected order puts the monitor's height300 ahead of
        // keyboardshow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        events.clear();
        KeyboardObserver input = info -> events.add("height" + info.height);
        KeyboardHeightMonitor.register(activity, input);
        EventDispatcher d = new EventDispatcher(activity);
        d.addHandler(new Handler("keyboardshow", 0));
        d.addHandler(new Handler("keyboardhide", 0));
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300)).setVisible(WindowInsets.Type.ime(), true).build());
        // Once the input is unregistered, the hiding insets reach only the dispatcher, which is
        // why no second height entry appears.
        KeyboardHeightMonitor.unregister(activity, input);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals("height300|keyboardshow{\"h\":300}|keyboardhide", take());
    }

    /** Taps need a short touch that stays within the slop; swipes 50dp, named by the main axis. */
    @Test
    public void gestureRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        events.clear();
        EventDispatcher d = new EventDispatcher(activity);
        for (String name : new String[] {"tap", "swipeleft", "swiperight", "swipeup", "swipedown"})
            d.addHandler(new Handler(name, 0));
        // Holding still for 1000 ms is too long for a tap, while the same gesture in 50 ms at the
        // end is one.
        touch(d, 100, 100, 100, 100, 1000); // long press: no tap
        touch(d, 100, 100, 130, 100, 100); // beyond slop, under 50dp: nothing
        // Moving 60 right and 20 down picks the larger, horizontal axis and gives swiperight; the
        // next gesture moves 20 right and 100 down and gives swipedown.
        touch(d, 100, 100, 160, 120, 100);
        touch(d, 100, 100, 120, 200, 100);
        assertEquals("swiperight|swipedown", take());
        // After removal, the same downward swipe records nothing, so a removed name stops
        // delivery.
        d.removeHandler("swipedown");
        touch(d, 100, 100, 120, 200, 100);
        touch(d, 100, 100, 100, 100, 50);
        assertEquals("tap", take());
    }
}
