/*
 * Singleton per application context: pages attach EventDispatchers, and it sends named events to
 * all of them from three sources, a connectivity receiver, an idle timer on the main thread and
 * the stored launch intent. Its setters switch the network watch and the idle timer on and off,
 * and both stop when the last dispatcher detaches.
 */
package com.uzmap.pkg.uzcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.common.memory.MemoryMonitor;
import com.evdavex.common.util.JsonData;
import com.uzmap.pkg.uzcore.frame.EventDispatcher;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide events for the pages' EventDispatchers (each attaches itself): online/offline while
 * network watch is on, appidle after the timeout without user interaction, and appintent /
 * noticeclicked from the intent the app was started with. It also hands the application's memory
 * callbacks to MemoryMonitor.
 */
public class CoreManager {

    private static CoreManager instance;

    private final Context context;
    /**
     * Main-looper handler, so appidle is dispatched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a handler may attach or detach dispatchers while an event is being
     * delivered.
     */
    private final CopyOnWriteArrayList<EventDispatcher> dispatchers = new CopyOnWriteArrayList<>();
    private BroadcastReceiver networkReceiver;
    private boolean online;
    /**
     * Idle timeout in ms; 0 means the idle timer is off and user interactions don't restart it.
     */
    private int idleTimeout;
    private Intent intent;
    private final Runnable idleTask = new Runnable() {
        @Override
        public void run() {
            dispatch("appidle", null);
        }
    };

    private CoreManager(Context context) {
        this.context = context.getApplicationContext();
        // The memory callbacks are registered once per manager, on the application context.
        this.context.registerComponentCallbacks(MemoryMonitor.getInstance());
    }

    /** The manager of the application that context belongs to. */
    public static synchronized CoreManager get(Context context) {
        // A different application context builds a new manager.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new CoreManager(context);
        return instance;
    }

    public void attach(EventDispatcher dispatcher) {
        // Attaching the same dispatcher twice keeps one entry, so it gets each event once.
        dispatchers.addIfAbsent(dispatcher);
    }

    /** A released dispatcher gets no more events; the last one out stops the watch and the idle timer. */
    public void detach(EventDispatcher dispatcher) {
        dispatchers.remove(dispatcher);
        if (dispatchers.isEmpty()) {
            // With no dispatchers left, no handler check can keep the receiver, so it is
            // unregistered.
            setNetworkWatch(false);
            setAppIdle(false, 0);
        }
    }

    private void dispatch(String name, Object data) {
        for (EventDispatcher d : dispatchers)
            d.dispatchEvent(name, data);
    }

    /** Stops only when no page still has an online or offline handler. */
    public void setNetworkWatch(boolean enable) {
        // Enabling twice keeps the one receiver.
        if (enable && networkReceiver == null) {
            // Reading the current state first means a broadcast that reports no change sends
            // nothing; only a real switch fires online or offline.
            online = isOnline();
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent i) {
                    boolean now = isOnline();
                    if (now == online)
                        return;
                    online = now;
                    if (now) {
                        dispatch("online", new JsonData().put("connectionType", connectionType()));
                    } else {
                        dispatch("offline", null);
                    }
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enable && networkReceiver != null) {
            for (EventDispatcher d : dispatchers)
                if (d.hasHandler("online") || d.hasHandler("offline"))
                    return;
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private String connectionType() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        // With no active network the type is -1 and the result is unknown, as it is for any type
        // other than wifi, ethernet and mobile.
        switch (info != null ? info.getType() : -1) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return "cellular";
            default:
                return "unknown";
        }
    }

    private boolean isOnline() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** appidle fires once timeoutMs after the last user interaction; disabling cancels it. */
    public void setAppIdle(boolean enable, int timeoutMs) {
        handler.removeCallbacks(idleTask);
        // Enabling with a timeout of 0 or less behaves like disabling: no task is posted.
        idleTimeout = enable ? timeoutMs : 0;
        if (idleTimeout > 0)
            handler.postDelayed(idleTask, idleTimeout);
    }

    /** The host calls this on each user interaction: the idle timer starts again. */
    public void onUserInteraction() {
        if (idleTimeout > 0) {
            handler.removeCallbacks(idleTask);
            // With a 60000 ms timeout and an interaction at 50 s, appidle fires at 110 s instead
            // of 60 s.
            handler.postDelayed(idleTask, idleTimeout);
        }
    }

    /** The host hands the intent the app was started (or brought back) with; handlers present get it at once. */
    public void setIntent(Intent intent) {
        this.intent = intent;
        // Both events are tried; sendEvent sends each one only when the intent carries what it
        // needs.
        sendEvent("appintent");
        sendEvent("noticeclicked");
    }

    /**
     * appintent carries the intent's extras as appParam (with its action and data); noticeclicked
     * the value of its "noticeclicked" extra, which a notification's click intent carries. Nothing
     * is sent without such an intent.
     */
    public void sendEvent(String name) {
        if (intent == null)
            return;
        Bundle extras = intent.getExtras();
        if ("noticeclicked".equals(name)) {
            if (extras != null && extras.containsKey("noticeclicked"))
                dispatch(name, new JsonData().put("value", String.valueOf(extras.get("noticeclicked"))));
            return;
        }
        // Any other name, or an intent with neither extras nor data, sends nothing.
        if (!"appintent".equals(name) || (extras == null && intent.getData() == null))
            return;
        JSONObject param = new JSONObject();
        if (extras != null)
            for (String key : extras.keySet())
                try {
                    // A value that throws while being wrapped or put is skipped; the other keys
                    // still go in.
                    param.put(key, JSONObject.wrap(extras.get(key)));
                } catch (Exception e) {
                    // a value JSON cannot hold is left out
                }
        dispatch(name, new JsonData().put("appParam", param).put("action", intent.getAction())
                .put("data", intent.getDataString()));
    }
}
