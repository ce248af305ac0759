/*
 * Singleton content observer on external images, registered when its first listener arrives and
 * removed after the last leaves. On each change it looks up the newest image's path, drops repeats
 * and paths that don't name a screenshot, and reports the rest.
 */
package com.evdavex.device.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches new images while it has listeners: the newest image whose path names a screenshot is
 * reported once.
 */
public class ScreenshotMonitor extends ContentObserver {

    private static ScreenshotMonitor instance;

    private final Context context;
    private final CopyOnWriteArrayList<ScreenshotListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Last path reported; change notifications can repeat for one image, and this keeps listeners
     * from hearing it twice.
     */
    private String lastPath;

    private ScreenshotMonitor(Context context) {
        // The main-looper handler makes onChange, and so every listener, run on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenshotMonitor getInstance(Context context) {
        if (instance == null)
            instance = new ScreenshotMonitor(context);
        return instance;
    }

    public void addListener(ScreenshotListener listener) {
        if (listeners.addIfAbsent(listener) && listeners.size() == 1)
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void removeListener(ScreenshotListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty())
            context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Without a changed uri, the whole image collection is queried.
        String path = newestImage(uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The match ignores case, so both Screenshot and screenshot in the path count.
        if (path == null || path.equals(lastPath) || !path.toLowerCase().contains("screenshot"))
            return;
        lastPath = path;
        for (ScreenshotListener l : listeners)
            l.onScreenshot(path);
    }

    private String newestImage(Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Sorting by date added, newest first, puts the newest row at the front; an empty
            // result gives null.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
