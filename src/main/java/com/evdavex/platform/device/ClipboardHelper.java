/*
 * Cached helper over the system ClipboardManager that writes and reads plain text, reporting
 * failure as false or null instead of throwing.
 */
package com.evdavex.platform.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain-text access to the system clipboard.
 */
public class ClipboardHelper {

    private static ClipboardHelper instance;
    private final Context context;

    private ClipboardHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClipboardHelper getInstance(Context context) {
        // A different application context replaces the cached helper, so the helper always matches
        // the caller's application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    private ClipboardManager manager() {
        // Looked up on each call rather than kept, so a missing service shows up as null when it
        // is used.
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Puts text on the clipboard; false when the clipboard is unavailable or refuses it. */
    public boolean setText(String text) {
        ClipboardManager cm = manager();
        if (cm == null) {
            return false;
        }
        try {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The clipboard's text, or null when it holds none. */
    public String getText() {
        ClipboardManager cm = manager();
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item is read; coerceToText also turns a uri or intent item into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text != null ? text.toString() : null;
    }
}
