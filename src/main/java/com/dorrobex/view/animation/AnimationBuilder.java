package com.dorrobex.view.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dorrobex.ui.ComponentContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A property animation of the view registered under the target id: from its current opacity,
 * translation, scale and rotation to the values set here (pixels and degrees), with duration,
 * delay, easing ("linear", "ease-in", "ease-out", else ease-in-out), repeat count and reverse.
 */
public class AnimationBuilder {

    private final ComponentContext context;
    private String target;
    private long duration = 300;
    private long delay;
    private String easing;
    private Integer repeat;
    private boolean reverse;
    private Float opacity;
    private Float translateX;
    private Float translateY;
    private Float translateZ;
    private Float scaleX;
    private Float scaleY;
    private Float rotate;
    private Float rotateX;
    private Float rotateY;
    private ValueAnimator animator;

    public AnimationBuilder(ComponentContext context) {
        this.context = context;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setEasing(String easing) {
        this.easing = easing;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public void setTranslateZ(float translateZ) {
        this.translateZ = translateZ;
    }

    public void setScaleX(Float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(Float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setRotateX(float rotateX) {
        this.rotateX = rotateX;
    }

    public void setRotateY(float rotateY) {
        this.rotateY = rotateY;
    }

    /** Starts again from the target's current state; a missing target does nothing. */
    public void start() {
        View view = context.getViewFinder().find(target, View.class);
        if (view == null) {
            return;
        }
        cancel();
        List<PropertyValuesHolder> values = new ArrayList<>();
        add(values, View.ALPHA, opacity);
        add(values, View.TRANSLATION_X, translateX);
        add(values, View.TRANSLATION_Y, translateY);
        add(values, View.TRANSLATION_Z, translateZ);
        add(values, View.SCALE_X, scaleX);
        add(values, View.SCALE_Y, scaleY);
        add(values, View.ROTATION, rotate);
        add(values, View.ROTATION_X, rotateX);
        add(values, View.ROTATION_Y, rotateY);
        animator = ObjectAnimator.ofPropertyValuesHolder(view, values.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (repeat != null) {
            animator.setRepeatCount(repeat);
        }
        animator.setRepeatMode(reverse ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
        if ("linear".equals(easing)) {
            animator.setInterpolator(new LinearInterpolator());
        } else if ("ease-in".equals(easing)) {
            animator.setInterpolator(new AccelerateInterpolator());
        } else if ("ease-out".equals(easing)) {
            animator.setInterpolator(new DecelerateInterpolator());
        } else {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animator.start();
    }

    private static void add(List<PropertyValuesHolder> values, android.util.Property<View, Float> property, Float end) {
        if (end != null) {
            values.add(PropertyValuesHolder.ofFloat(property, end));
        }
    }

    /** Stops the running animation where it is. */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
