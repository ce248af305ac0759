/*
 * Shows an image from a URL, loading it through the component context's image loader once the view
 * is attached. It can show a placeholder while loading and an error image if the load fails. The
 * imageShown flag separates the two kinds of drawable: applyDrawable sets the real image and the
 * flag, while showDrawable (used for placeholder and error images) does nothing once the real
 * image is shown. loadedUrl stops the same URL from being requested twice, and loadState goes from
 * 0 on a new URL to 1 while loading, then 2 on success or 3 on failure. After a load, the dp size
 * or the failure goes to the ImageSizeListener if one is set, and drawing clips the content to
 * rounded corners.
 */
package com.dorrobex.a.i.a.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.core.load.ImageLoadCallback;
import com.dorrobex.ui.util.PixelUtil;
import com.dorrobex.style.parse.ViewStyleUtil;
import com.dorrobex.core.ui.capture.BitmapSource;
import com.dorrobex.ui.style.ViewUtils;
import com.dorrobex.core.ui.widget.shape.CornerShape;
import com.evdavex.core.graphics.CornerClipper;
import com.evdavex.core.graphics.DrawableUtil;
import com.evdavex.core.graphics.ImageSource;
import com.evdavex.core.res.ResourceUtil;

public class NetImageView extends ImageView implements CornerShape, BitmapSource {


    private String placeholderUrl;
    private boolean thumbnailEnabled = true;
    private String imageUrl;

    private boolean imageShown;
    private ComponentContext context;
    private ImageSizeListener sizeListener;
    private String loadedUrl;
    private String errorUrl;

    /**
     * POLICY_DEFAULT and CACHE_ELSE_NETWORK share the value 0x01, so "default" and
     * "cache_else_network" produce the same policy.
     */
    public static int POLICY_DEFAULT = 0x01;
    public static int CACHE_ELSE_NETWORK = 0x01;
    public static int NO_CACHE = 0x02;
    public static int CACHE_ONLY = 0x03;
    //缓存策略
    private int cachePolicy = POLICY_DEFAULT;


    private int loadState = 0;

    public NetImageView(ComponentContext ctx) {
        super(ctx.getContext());
        this.context = ctx;
        applyDefaults();
    }

    private boolean attachedToWindow = false;
    private ImageScaleMode scaleMode = null;

    /**
     * Does nothing without a listener; success passes the image size, while failure passes no
     * values.
     */
    private void notifySizeListener(boolean success, int w, int h) {
        if (sizeListener == null) return;
        if (success) {
            sizeListener.onImageLoaded(w, h);
        } else {
            sizeListener.onImageFailed();
        }
    }

    private void setLoadState(int state) {
        this.loadState = state;
    }

    private void setImageShown(boolean imageShown) {
        this.imageShown = imageShown;
    }

    /**
     * Null and unknown names fall back to POLICY_DEFAULT.
     */
    public static int parseCachePolicy(String policy) {
        if (policy != null) {
            switch (policy) {
                case "cache_else_network":
                    return CACHE_ELSE_NETWORK;
                case "cache_only":
                    return CACHE_ONLY;
                case "no_cache":
                    return NO_CACHE;
                case "default":
                    return POLICY_DEFAULT;
                default:
                    break;
            }
        }
        return POLICY_DEFAULT;
    }


    /**
     * Loads placeholder and error images. It returns early once the real image is shown and clears
     * the current drawable before the request. The result goes through showDrawable, so a late
     * placeholder cannot replace a real image that arrived first. Load failures are ignored.
     */
    private void loadDrawable(String imgUrl) {
        if (isImageShown()) return;
        if (context == null) return;
        if (TextUtils.isEmpty(imgUrl)) return;
        showDrawable(null);
        ImageSource source = ImageSource.from(imgUrl);
        context.getImageLoader().load(source, new ImageLoadCallback<NetImageView>(this, null) {
            @Override
            public void onLoadFailed(Drawable drawable) {

            }

            @Override
            protected void onLoaded(NetImageView v, Drawable drawable) {
                v.showDrawable(drawable);
            }
        });


    }

    private void applyDefaults() {
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_XY);
        setCropToPadding(true);
    }

    /**
     * The radius is applied to the drawable itself, so it must be reapplied to each new real
     * drawable.
     */
    private void applyCornerRadius() {
        if (hasCornerRadius()) {
            DrawableUtil.applyRadius(getDrawable(), cornerRadius);
        }
    }

    /**
     * Requests the image only for a non-empty URL that differs from the last one requested.
     * loadedUrl is set before the request, so attaching again or calling repeatedly does not
     * reload the same URL.
     */
    private void loadImage() {
        if (context == null) return;
        //加载过图片
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(this.loadedUrl)) {
            this.loadedUrl = this.imageUrl;
            // Passing null marks the image as not shown again, so the placeholder is allowed to
            // show.
            this.applyDrawable(null);
            //加载占位图
            loadPlaceholder();

            final String expect = loadedUrl;

            ImageSource source = ImageSource.from(expect);
            //不设置缩略图
            source.width = 0;
            source.height = 0;
            // Driven by the "thumbnail" attribute through setThumbnailEnabled.
            source.thumbnail = isThumbnailEnabled();
            source.cachePolicy = cachePolicy;
            setLoadState(1);
            context.getImageLoader().load(source, new ImageLoadCallback<NetImageView>(this, expect) {

                @Override
                protected void onFailed(NetImageView v, Drawable error) {
                    // An error drawable from the loader is shown if there is one; otherwise
                    // showErrorImage chooses the error URL or the built-in error drawable.
                    setLoadState(3);
                    if (error != null) {
                        v.showDrawable(error);
                    } else {
                        v.showErrorImage();
                    }


                    notifySizeListener(false, 0, 0);
                }

                @Override
                protected void onLoaded(NetImageView v, Drawable drawable) {
                    setLoadState(2);
                    v.applyDrawable(drawable);
                    // Intrinsic sizes are converted to dp before being reported.
                    int w = PixelUtil.toDp(drawable.getIntrinsicWidth());
                    int h = PixelUtil.toDp(drawable.getIntrinsicHeight());


                    notifySizeListener(true, w, h);
                }

            });

        }
    }



    public ImageSizeListener getSizeListener() {
        return sizeListener;
    }

    private CornerClipper overlay;

    /**
     * Per-corner radii go to a clipper created on first use, which onDraw applies; this is
     * separate from the single radius set by setCornerRadius.
     */
    @Override
    public final void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (overlay == null) {
            overlay = new CornerClipper();
        }
        overlay.setRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    private int cornerRadius = 0;

    /**
     * The single radius is applied to the current drawable at once and to every later real
     * drawable in applyDrawable; any non-zero value also clips the canvas in onDraw.
     */
    public final void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        applyCornerRadius();
    }

    public void applyDrawable(Drawable drawable) {
        setImageDrawable(drawable);
        if (drawable != null) {
            setImageShown(true);
            applyCornerRadius();
        } else {
            setImageShown(false);
        }
    }

    /**
     * scaleMode must not be null. The mode is kept so setImageDrawable can restore its scale type
     * after an animated drawable has forced FIT_XY.
     */
    public final void setScaleMode(ImageScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        super.setScaleType(scaleMode.toScaleType());
    }

    public void setSizeListener(ImageSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * A new URL resets the load state. Loading starts now only if the view is attached; otherwise
     * onAttachedToWindow starts it.
     */
    public void setImageUrl(String url) {
        this.imageUrl = url;
        setLoadState(0);
        if (attachedToWindow) {
            loadImage();
        }
    }

    public void setThumbnailEnabled(boolean enabled) {
        this.thumbnailEnabled = enabled;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void showDrawable(Drawable drawable) {
        if (isImageShown()) return;
        setImageDrawable(drawable);
    }

    public void setPlaceholderUrl(String placeholderUrl) {
        this.placeholderUrl = placeholderUrl;
        // The placeholder loads at once, attached or not, unless the real image is already shown.
        loadPlaceholder();
    }

    public void setCachePolicy(String cachePolicy) {
        this.cachePolicy = parseCachePolicy(cachePolicy);
    }

    public final boolean hasCornerRadius() {
        return cornerRadius != 0;
    }

    public boolean isThumbnailEnabled() {
        return thumbnailEnabled;
    }

    @Override
    public final Bitmap getBitmap() {
        return DrawableUtil.toBitmap(getDrawable());
    }

    public boolean isImageShown() {
        return imageShown;
    }

    void loadPlaceholder() {
        if (this.placeholderUrl != null) {
            loadDrawable(this.placeholderUrl);
        }
    }

    void showErrorImage() {
        if (errorUrl != null) {
            loadDrawable(errorUrl);
        } else {
            // With no error URL, the width style gets the same -3 value used for heightFix, and
            // shrinking is turned off before the built-in error drawable is shown.
            ViewStyleUtil.of(this).setWidth(-3.0F);
            ViewStyleUtil.of(this).setFlexShrink(0);

            showDrawable(ResourceUtil.getErrorDrawable());
        }
    }

    int getLoadState() {
        return loadState;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // A relayout is requested only for drawables that DrawableUtil says need it, and only when
        // the drawable is the current one, is visible and the view has a parent.
        if (DrawableUtil.needsRelayout(drawable)) {
            if (drawable != getDrawable()) return;
            if (!drawable.isVisible() || getParent() == null) return;
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        attachedToWindow = true;
        super.onAttachedToWindow();
        // widthFix sets the height style to -3, and heightFix sets the width style to -3 with no
        // shrinking. Both are applied on every attach, before loading starts.
        if (ImageScaleMode.WIDTH_FIX.equals(scaleMode)) {
            ViewStyleUtil.of(this).setHeight(-3.0F);
        }
        if (ImageScaleMode.HEIGHT_FIX.equals(scaleMode)) {
            ViewStyleUtil.of(this).setWidth(-3.0F);
            ViewStyleUtil.of(this).setFlexShrink(0);
        }
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        // With the flag cleared, setImageUrl defers loading until the next attach.
        attachedToWindow = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are the content area inside the padding, shifted by the scroll offset, in the
        // coordinates of the canvas onDraw receives.
        float left = getScrollX() + getPaddingLeft();
        float top = getScrollY() + getPaddingTop();
        float right = getScrollX() + getRight() - getLeft() - getPaddingRight();
        float bottom = getScrollY() + getBottom() - getTop() - getPaddingBottom();

        RectF bound = new RectF(left, top, right, bottom);

        // Clipping happens before super.onDraw, so the image itself is drawn inside the rounded
        // shape.
        if (hasCornerRadius()) {
            CornerClipper.clipRounded(canvas, bound);
        }

        if (overlay != null) {
            overlay.clip(canvas, bound);
        }
        super.onDraw(canvas);
    }

    @Override
    public String toString() {
        return "[image]";
    }

    @Override
    public void requestLayout() {
        // A flex parent is told that this child changed.
        if (getParent() != null) {
            ViewUtils.onRequestLayout(this);
        }
        super.requestLayout();
    }

    @Override
    public void setImageDrawable(
            Drawable drawable) {
        // Animated drawables are forced to FIT_XY. Any other drawable gets the stored mode's scale
        // type back when the current type does not match it.
        if (DrawableUtil.isAnimated(drawable)) {
            //设置大小效果变了
            //设置动画，scale 效果变了
            if (getScaleType() != ScaleType.FIT_XY) {
                super.setScaleType(ScaleType.FIT_XY);
            }
        } else {
            if (scaleMode != null && !scaleMode.matches(getScaleType())) {
                super.setScaleType(scaleMode.toScaleType());
            }
        }
        super.setImageDrawable(drawable);
    }
}
