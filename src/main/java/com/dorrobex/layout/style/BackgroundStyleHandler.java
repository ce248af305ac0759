/*
 * Applies the background keys to the view's BackgroundDrawable and passes every other key on as
 * the remainder. For the shorthand, the value is split into tokens. The gradient, colour, url and
 * repeat are taken from the tokens one after another. What is left is read as position, then an
 * optional "/" and a size. An image url clears the current image at once and starts an async load
 * whose callback puts the drawable in place later.
 */
package com.dorrobex.layout.style;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.core.load.ImageLoadCallback;
import com.dorrobex.style.parse.BackgroundParser;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.drawable.background.BackgroundDrawable;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.ColorParser;
import com.evdavex.core.graphics.ImageSource;

/**
 * background (shorthand: a gradient, a colour, an image url, repeat, position / size; a shorthand
 * without colour is transparent), backgroundColor, backgroundImage (a gradient, url(...) or none),
 * backgroundSize, backgroundPosition and backgroundRepeat, drawn by the view's BackgroundDrawable.
 * An image is loaded through the context's image loader; until it loads, or when it fails, the
 * colour shows alone.
 */
class BackgroundStyleHandler extends StyleHandler {

    BackgroundStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttributeMap apply(View view, AttributeMap attrs) {
        // Keys that applyBackground answers false to go back in the remainder for the next
        // handler.
        return applyEach(view, attrs, this::applyBackground);
    }

    private boolean applyBackground(View view, String key, String value) {
        switch (key) {
            // Each take works on what the earlier ones left, so the order gradient, colour, url,
            // repeat sets which token each part can claim.
            case "background": {
                String[] values = CssParser.splitValues(value);
                BackgroundDrawable bg = BackgroundParser.obtainBackground(view, true);
                bg.setGradient(BackgroundParser.takeFirstGradient(values));
                String color = BackgroundParser.takeFirstValid(values);
                // The shorthand always resets the colour: with no colour token, the old
                // backgroundColor is replaced by transparent.
                bg.setColor(color != null ? ColorParser.parse(color, Color.TRANSPARENT) : Color.TRANSPARENT);
                setImage(bg, takeUrl(values));
                String repeat = BackgroundParser.parseBackgroundRepeat(values);
                // The shorthand also resets repeat to "repeat" when no repeat keyword is found.
                bg.setImageRepeat(repeat != null ? repeat : "repeat");
                // Joins the tokens still non-null, space separated; takeUrl has nulled the url
                // entry, so it never reaches the position text.
                StringBuilder rest = new StringBuilder();
                for (int i = 0; values != null && i < values.length; i++) {
                    if (values[i] != null) rest.append(values[i]).append(' ');
                }
                // Splits at the first "/" only. Leftovers "10px 20px / 50%" give the position
                // "10px 20px " and the size " 50%".
                String[] positionAndSize = rest.toString().split("/", 2);
                bg.setImagePosition(lengths(positionAndSize[0]));
                // Without a "/", the size is set to null and so is reset, not kept.
                bg.setImageSize(positionAndSize.length > 1 ? lengths(positionAndSize[1]) : null);
                return true;
            }
            case "backgroundColor":
                BackgroundParser.obtainBackground(view, true).setColor(ColorParser.parse(value, Color.TRANSPARENT));
                return true;
            case "backgroundImage": {
                BackgroundDrawable bg = BackgroundParser.obtainBackground(view, true);
                bg.setGradient(BackgroundParser.parseGradient(value));
                // The whole trimmed value is a single candidate. For "none" or a bare gradient,
                // takeUrl finds nothing, so the image is cleared.
                setImage(bg, takeUrl(new String[]{value.trim()}));
                return true;
            }
            case "backgroundSize":
                BackgroundParser.obtainBackground(view, true).setImageSize(lengths(value));
                return true;
            case "backgroundPosition":
                BackgroundParser.obtainBackground(view, true).setImagePosition(lengths(value));
                return true;
            case "backgroundRepeat":
                BackgroundParser.obtainBackground(view, true).setImageRepeat(value.trim());
                return true;
            default:
                return false;
        }
    }

    /** Takes the first url(...) of values, as the parser's take methods do: its address, unquoted. */
    private static String takeUrl(String[] values) {
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null && values[i].startsWith("url(") && values[i].endsWith(")")) {
                // Strips "url(" and ")", trims, then removes at most one quote at each end:
                // url('a.png') gives a.png.
                String url = values[i].substring(4, values[i].length() - 1).trim().replaceAll("^[\"']|[\"']$", "");
                // Nulling the entry marks it as consumed, so the join in the shorthand case no
                // longer sees it.
                values[i] = null;
                return url;
            }
        }
        return null;
    }

    private void setImage(BackgroundDrawable bg, String url) {
        // Cleared first, so a previous image never shows while the new one loads or after its load
        // fails.
        bg.setImage(null);
        if (url != null) {
            // The callback is bound to this drawable; onLoaded puts the image on the target it is
            // handed.
            context.getImageLoader().load(ImageSource.from(url), new ImageLoadCallback<BackgroundDrawable>(bg, url) {
                @Override
                protected void onLoaded(BackgroundDrawable target, Drawable drawable) {
                    target.setImage(drawable);
                }
            });
        }
    }

    /** The first two values of text, their lengths in pixels. */
    private CssValue[] lengths(String text) {
        CssValue[] values = BackgroundParser.parseLengths(CssParser.splitValues(text));
        for (int i = 0; values != null && i < values.length; i++) {
            // Only plain numbers go through toPixels; percentages and other units are passed on
            // unchanged.
            if (values[i] != null && values[i].getUnit() == CssValue.UNIT_NUMBER) values[i] = CssValue.of(toPixels(values[i]));
        }
        return values;
    }
}
