/*
 * Every load path first turns its input into a Bitmap and then goes through load. load applies the
 * crop and resize settings fixed at construction and replaces the kept bitmap only on success.
 * Inputs this object made itself (decoded bytes, built pixels) may be kept as they are. Bitmaps
 * borrowed from a canvas or another ImageBitmap are copied when left untouched, so recycle here
 * never frees another owner's pixels. getBitmap serves the kept result until the next successful
 * load or recycle.
 */
package com.dorrobex.runtime.bindings.graphics.imagebitmap.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.dorrobex.a.i.a.imagebitmap.Canvas2;
import com.dorrobex.core.ui.capture.BitmapSource;
import com.dorrobex.runtime.js.ArrayBufferHelper;
import com.dorrobex.runtime.js.ScriptCallback;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.eclipsesource.v8.V8TypedArray;

import java.nio.ByteBuffer;

/**
 * The native side of a script ImageBitmap. Each load takes a picture (a canvas, another
 * ImageBitmap, encoded image bytes or RGBA pixels), crops it to the rect, scales it to the resize
 * size (one side alone keeps the aspect ratio; pixelated scales without filtering) and keeps the
 * result, then calls onSuccess with {width, height}, or onError with a message. The source bytes
 * are copied during the call.
 */
public class ImageBitmap implements BitmapSource {

    public enum ResizeQuality {
        PIXELATED, LOW, MEDIUM, HIGH;

        /** "pixelated", "low", "medium" or "high" (any case); null for anything else. */
        public static ResizeQuality fromValue(Object value) {
            for (ResizeQuality quality : values()) {
                // String.valueOf turns null into the text "null", which matches no name, so a null
                // input gives null.
                if (quality.name().equalsIgnoreCase(String.valueOf(value))) {
                    return quality;
                }
            }
            return null;
        }
    }

    private final ComponentContext context;
    /**
     * A null crop or a null resize side means that step is skipped.
     */
    private final Rect crop;
    private final Integer resizeWidth;
    private final Integer resizeHeight;
    private final ResizeQuality quality;
    private Bitmap bitmap;

    public ImageBitmap(ComponentContext context, Rect crop, Integer resizeWidth, Integer resizeHeight,
                       ResizeQuality quality) {
        this.context = context;
        this.crop = crop;
        this.resizeWidth = resizeWidth;
        this.resizeHeight = resizeHeight;
        this.quality = quality;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void loadCanvas(Canvas2 canvas, ScriptCallback onSuccess, ScriptCallback onError) {
        load(canvas.getBitmap(), false, onSuccess, onError);
    }

    public void loadImageBitmap(ImageBitmap source, ScriptCallback onSuccess, ScriptCallback onError) {
        load(source.getBitmap(), false, onSuccess, onError);
    }

    public void loadEncodedImage(ArrayBufferHelper.Buffer buffer, ScriptCallback onSuccess, ScriptCallback onError) {
        byte[] bytes = buffer == null ? null : buffer.getBytes();
        // A null buffer, zero bytes or bytes the platform cannot decode all end in onError,
        // leaving the kept bitmap untouched.
        Bitmap decoded = bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (decoded == null) {
            fail(onError, "Could not decode the image data");
            return;
        }
        load(decoded, true, onSuccess, onError);
    }

    /** RGBA bytes, 4 per pixel, row by row (not premultiplied, as in ImageData). */
    public void loadImageData(V8TypedArray array, int width, int height, ScriptCallback onSuccess, ScriptCallback onError) {
        ByteBuffer bytes = array.getByteBuffer();
        // remaining counts from the array's current position, and the loop below reads relatively
        // from there.
        if (width <= 0 || height <= 0 || bytes.remaining() < width * height * 4) {
            fail(onError, "The image data does not hold " + width + "x" + height + " RGBA pixels");
            return;
        }
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int r = bytes.get() & 0xFF, g = bytes.get() & 0xFF, b = bytes.get() & 0xFF, a = bytes.get() & 0xFF;
            // Packs the RGBA bytes into the ARGB int the Bitmap expects: bytes 255, 0, 0, 128
            // become 0x80FF0000, a half-transparent red.
            colors[i] = a << 24 | r << 16 | g << 8 | b;
        }
        load(Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888), true, onSuccess, onError);
    }

    public void recycle() {
        if (bitmap != null) {
            // Recycling frees the pixels, so any reference handed out by getBitmap stops being
            // usable.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /** owned: the source is a new bitmap this object may keep. */
    private void load(Bitmap source, boolean owned, ScriptCallback onSuccess, ScriptCallback onError) {
        if (source == null || source.isRecycled()) {
            fail(onError, "The source has no image");
            return;
        }
        try {
            Bitmap result = source;
            if (crop != null) {
                result = Bitmap.createBitmap(result, crop.left, crop.top, crop.width(), crop.height());
            }
            int w = result.getWidth(), h = result.getHeight();
            int targetW = resizeWidth != null ? resizeWidth
                    : resizeHeight != null ? Math.round((float) w * resizeHeight / h) : w;
            // A missing side follows the aspect ratio: a 200x100 crop with only resizeWidth 50
            // gives targetH = round(100 * 50 / 200) = 25.
            int targetH = resizeHeight != null ? resizeHeight
                    : resizeWidth != null ? Math.round((float) h * resizeWidth / w) : h;
            // Scaling is skipped when the size already matches. Filtering is on for every quality
            // except PIXELATED, including a null quality.
            if (targetW != w || targetH != h) {
                result = Bitmap.createScaledBitmap(result, targetW, targetH, quality != ResizeQuality.PIXELATED);
            }
            // Only an unchanged borrowed source needs a copy, because a crop or a scale has
            // already made a new bitmap.
            if (result == source && !owned) {
                result = source.copy(Bitmap.Config.ARGB_8888, false);
            }
            // The old bitmap is freed only now, after the new one exists, so a failed load leaves
            // the previous result intact.
            recycle();
            bitmap = result;
        } catch (IllegalArgumentException e) {
            fail(onError, e.getMessage());
            return;
        }
        // Success is reported outside the try, with the dimensions of the bitmap now kept.
        if (onSuccess != null) {
            AttributeMap size = new AttributeMap();
            size.set("width", bitmap.getWidth());
            size.set("height", bitmap.getHeight());
            onSuccess.call(size);
        }
    }

    private void fail(ScriptCallback onError, String message) {
        if (onError != null) {
            onError.call(message);
        } else {
            // Without an onError callback, the failure is only logged, prefixed with the class
            // name.
            context.getErrorReporter().log("ImageBitmap: " + message);
        }
    }
}
