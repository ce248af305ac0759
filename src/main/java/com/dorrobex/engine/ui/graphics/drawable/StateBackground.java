/*
 * Keeps several drawables keyed by a signed state attribute and draws only the one chosen for the
 * view's current drawable state. onStateChange walks the map in insertion order and sets current,
 * which draw then paints. Bounds, alpha and colour filter go to every stored drawable, not only
 * the one shown, so a switch needs no extra setup.
 */
package com.dorrobex.engine.ui.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A background with one drawable per view state whose drawables can be replaced. A state is an
 * attribute id (android.R.attr.state_checked) that must be set, or its negation that must not be
 * set; the first state that matches the view's state is drawn.
 */
public class StateBackground extends Drawable {

    /**
     * Insertion order sets priority. Putting an existing key again keeps its original position, so
     * replacing a drawable does not change its rank.
     */
    private final Map<Integer, Drawable> drawables = new LinkedHashMap<>();
    private Drawable current;

    /** Puts the drawable of a state and returns the background to install (this one). */
    public Drawable putStateDrawable(int state, Drawable drawable) {
        drawables.put(state, drawable);
        // A null drawable may be stored. It still matches like any other entry, and the background
        // then draws nothing in that state.
        if (drawable != null) {
            // New drawables take the current bounds here, because onBoundsChange only reaches the
            // drawables already stored.
            drawable.setBounds(getBounds());
        }
        // The match is run again against the present state so a replacement shows at once instead
        // of waiting for the next state change.
        onStateChange(getState());
        invalidateSelf();
        return this;
    }

    public Drawable getStateDrawable(int state) {
        return drawables.get(state);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        Drawable next = null;
        for (Map.Entry<Integer, Drawable> e : drawables.entrySet()) {
            // A positive key needs the attribute present and a negative key needs it absent. For
            // example, key -state_checked matches while state_checked is missing.
            if (has(state, Math.abs(e.getKey())) == (e.getKey() > 0)) {
                next = e.getValue();
                break;
            }
        }
        // Compared by reference, so putting a new instance under the matched key counts as a
        // change.
        boolean changed = next != current;
        current = next;
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    private static boolean has(int[] state, int attr) {
        for (int s : state) {
            if (s == attr) return true;
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Null entries are skipped here and in setAlpha and setColorFilter.
        for (Drawable d : drawables.values()) {
            if (d != null) d.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable d : drawables.values()) {
            if (d != null) d.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable d : drawables.values()) {
            if (d != null) d.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
