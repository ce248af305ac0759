/*
 * Reads and writes the attributes of an "image" view on a NetImageView. applyAttributes lets the
 * base component apply attributes first, then walks the map's keys and sends each known image key
 * to its handler, skipping the rest. getProperty answers src, mode, width and height itself and
 * passes other names to the base class. Mode names become ImageScaleMode values on the way in, and
 * the view's ScaleType maps back to a name on the way out.
 */
package com.dorrobex.a.i.a.image;

import android.content.res.ColorStateList;
import android.os.Build;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewComponent;
import com.evdavex.common.convert.BooleanParser;
import com.evdavex.common.util.StringUtil;

public class ImageAttributeParser extends ViewComponent<NetImageView> {
    public ImageAttributeParser(ComponentContext ctx) {
        super(ctx);
    }

    private Object getSrc(NetImageView nativeView) {
        return nativeView.getImageUrl();
    }

    /**
     * Used only for the position modes: besides setting the scale mode, it copies the mode's
     * corner radius to the view.
     */
    private void applyScaleMode(NetImageView imageView, ImageScaleMode scaleMode) {
        imageView.setScaleMode(scaleMode);
        imageView.setCornerRadius(scaleMode.getCornerRadius());
    }

    /**
     * Only four scale types have names; any other returns null.
     */
    private Object getMode(NetImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_XY:
                return "scaleToFill";
            case FIT_CENTER:
                return "aspectFit";
            case CENTER_CROP:
                return "aspectFill";
            case CENTER:
                return "none";
        }
        return null;
    }

    /**
     * Empty values and bind expressions are skipped, so the current URL stays; applyPlaceholder
     * follows the same rule.
     */
    private void applySrc(NetImageView imageView, AttributeMap attributeMap) {
        String src = attributeMap.getString("src");
        if (!StringUtil.isEmpty(src)) {
            if (!ComponentBuilder.isBindExpression(src)) {
                imageView.setImageUrl(src);
            }
        }
    }

    private void applyPlaceholder(NetImageView imageView, AttributeMap attributeMap) {
        String placeholder = attributeMap.getString("placeholder");
        if (!StringUtil.isEmpty(placeholder)) {
            if (!ComponentBuilder.isBindExpression(placeholder)) {
                imageView.setPlaceholderUrl(placeholder);
            }
        }
    }

    private void applyMode(NetImageView imageView, AttributeMap attributeMap) {
        String imageMode = attributeMap.getString("mode");
        // A missing mode resets to scaleToFill, but an unknown name leaves the current mode
        // untouched.
        if (imageMode == null) {
            imageView.setScaleMode(ImageScaleMode.SCALE_TO_FILL);
            return;
        }
        switch (imageMode) {
            // The first six names set only the scale mode; the position names below also set the
            // corner radius through applyScaleMode.
            case "scaleToFill":
                imageView.setScaleMode(ImageScaleMode.SCALE_TO_FILL);
                break;
            case "aspectFit":
                imageView.setScaleMode(ImageScaleMode.ASPECT_FIT);
                break;
            case "aspectFill":
                imageView.setScaleMode(ImageScaleMode.ASPECT_FILL);
                break;
            case "widthFix":
                imageView.setScaleMode(ImageScaleMode.WIDTH_FIX);
                break;
            case "heightFix":
                imageView.setScaleMode(ImageScaleMode.HEIGHT_FIX);
                break;
            case "none":
                imageView.setScaleMode(ImageScaleMode.NONE);
                break;
            case "top":
                applyScaleMode(imageView, ImageScaleMode.TOP);
                break;
            case "left":
                applyScaleMode(imageView, ImageScaleMode.LEFT);
                break;
            case "center":
                applyScaleMode(imageView, ImageScaleMode.CENTER);
                break;
            case "right":
                applyScaleMode(imageView, ImageScaleMode.RIGHT);
                break;
            case "bottom":
                applyScaleMode(imageView, ImageScaleMode.BOTTOM);
                break;
            case "top left":
                applyScaleMode(imageView, ImageScaleMode.TOP_LEFT);
                break;
            case "top right":
                applyScaleMode(imageView, ImageScaleMode.TOP_RIGHT);
                break;
            case "bottom left":
                applyScaleMode(imageView, ImageScaleMode.BOTTOM_LEFT);
                break;
            case "bottom right":
                applyScaleMode(imageView, ImageScaleMode.BOTTOM_RIGHT);
                break;
            default:
                break;
        }
    }

    private void applyTintColor(NetImageView imgView, AttributeMap attributeMap) {
        // The tint is applied only on API 21 and above; older devices skip the attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String tintColor = attributeMap.getString("tintColor");
            Integer color = ColorParser.parse(tintColor);
            if (color != null) {
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                imgView.setImageTintList(colorStateList);
            } else {
                imgView.setImageTintList(null);
            }
        }
    }

    private void applyThumbnail(NetImageView imageView, AttributeMap attributeMap) {
        // A value that does not parse as a boolean leaves the thumbnail setting unchanged.
        Boolean thumbnail = BooleanParser.parse(attributeMap.getValue("thumbnail"));
        if (thumbnail != null) {
            imageView.setThumbnailEnabled(thumbnail);
        }
    }

    private void applyPolicy(NetImageView imageView, AttributeMap attributeMap) {
        String policy = attributeMap.getString("policy");
        // Unknown policy names become the default policy inside NetImageView.setCachePolicy.
        if (policy != null) {
            imageView.setCachePolicy(policy);
        }
    }


    @Override
    public Object getProperty(NetImageView nativeView, String propertyName) {
        Object value = null;
        switch (propertyName) {
            case "src":
                value = getSrc(nativeView);
                break;
            case "mode":
                value = getMode(nativeView);
                break;
            case "width":
                // Width and height are the view's laid-out size in pixels, which is 0 before
                // layout.
                value = nativeView.getWidth();
                break;
            case "height":
                value = nativeView.getHeight();
                break;
            default:
                value = super.getProperty(nativeView, propertyName);
                break;
        }
        return value;
    }

    @Override
    public void applyAttributes(NetImageView nativeView, AttributeMap attributeMap) {
        super.applyAttributes(nativeView, attributeMap);
        // Each key in the map triggers its handler once, and each handler reads its own value from
        // the map again.
        for (String name : attributeMap.keySet()) {
            switch (name) {
                case "src":
                    applySrc(nativeView, attributeMap);
                    break;
                case "mode":
                    applyMode(nativeView, attributeMap);
                    break;
                case "placeholder":
                    applyPlaceholder(nativeView, attributeMap);
                    break;
                case "tintColor":
                    applyTintColor(nativeView, attributeMap);
                    break;
                case "thumbnail":
                    applyThumbnail(nativeView, attributeMap);
                    break;
                case "policy":
                    applyPolicy(nativeView, attributeMap);
                    break;
                default:
                    break;
            }
        }
    }


}
