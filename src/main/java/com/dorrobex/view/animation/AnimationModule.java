/*
 * Builds AnimationBuilder objects from attribute maps and drives them by command name. create and
 * update both run applyOptions, which walks the top-level keys and descends into the nested
 * properties and transform maps, so update touches only the keys it is given. invoke maps start
 * and cancel onto the builder. Lengths are turned from dp into pixels and angles from radians into
 * degrees, while opacity and scale pass through unchanged.
 */
package com.dorrobex.view.animation;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.module.ModuleBase;
import com.dorrobex.ui.util.PixelUtil;

public class AnimationModule extends ModuleBase {
    private final ComponentContext host;

    public AnimationModule(ComponentContext frameworkContext) {
        super(frameworkContext);
        this.host = frameworkContext;
    }

    /**
     * Used only for the three translations, so those reach the builder in pixels.
     */
    private float toPixels(float dp) {
        return PixelUtil.dpToPx(dp);
    }

    /**
     * Radians to degrees, for example 1.5708 gives 1.5708 × 180 / 3.14159 ≈ 90.0.
     */
    private float toDegrees(float radians) {
        return (float) ((radians * 180.0f) / Math.PI);
    }

    /**
     * Each key present is applied once through its own setter; unknown keys are ignored and absent
     * keys get no setter call, which lets update change single fields.
     */
    private void applyOptions(AnimationBuilder builder, AttributeMap options) {
        for (String key : options.keySet()) {
            switch (key) {
                case "target":
                    builder.setTarget(options.getString("target"));
                    break;
                case "duration":
                    builder.setDuration(options.getLong("duration").longValue());
                    break;
                case "delay":
                    builder.setDelay(options.getLong("delay").longValue());
                    break;
                case "easing":
                    builder.setEasing(options.getString("easing"));
                    break;
                case "repeat":
                    builder.setRepeat(options.getInteger("repeat"));
                    break;
                case "reverse":
                    builder.setReverse(options.getBoolean("reverse").booleanValue());
                    break;
                // The properties value is itself a map, handled by applyOpacityAndTransform.
                case "properties":
                    applyOpacityAndTransform(builder, options.getMap("properties"));
                    break;
                default:
                    break;
            }
        }
    }

    private void applyOpacityAndTransform(AnimationBuilder builder, AttributeMap properties) {
        for (String key : properties.keySet()) {
            // c starts at a sentinel that matches no case; it changes only when the key's hash
            // equals one of the checked values and the string compare also succeeds, so any other
            // key is skipped.
            char c = 65535;
            int hashCode = key.hashCode();
            if (hashCode != -1267206133) {
                if (hashCode == 1052666732 && key.equals("transform")) {
                    c = 1;
                }
            } else if (key.equals("opacity")) {
                c = 0;
            }
            switch (c) {
                case 0:
                    builder.setOpacity(properties.getFloat("opacity").floatValue());
                    break;
                case 1:
                    applyTransform(builder, properties.getMap("transform"));
                    break;
            }
        }
    }

    /**
     * Scale values are passed as given, while translations go through toPixels and rotations
     * through toDegrees.
     */
    private void applyTransform(AnimationBuilder builder, AttributeMap transform) {
        for (String key : transform.keySet()) {
            switch (key) {
                case "translateX":
                    builder.setTranslateX(toPixels(transform.getFloat("translateX").floatValue()));
                    break;
                case "translateY":
                    builder.setTranslateY(toPixels(transform.getFloat("translateY").floatValue()));
                    break;
                case "translateZ":
                    builder.setTranslateZ(toPixels(transform.getFloat("translateZ").floatValue()));
                    break;
                case "scaleX":
                    builder.setScaleX(transform.getFloat("scaleX"));
                    break;
                case "scaleY":
                    builder.setScaleY(transform.getFloat("scaleY"));
                    break;
                case "rotate":
                    builder.setRotate(toDegrees(transform.getFloat("rotate").floatValue()));
                    break;
                case "rotateX":
                    builder.setRotateX(toDegrees(transform.getFloat("rotateX").floatValue()));
                    break;
                case "rotateY":
                    builder.setRotateY(toDegrees(transform.getFloat("rotateY").floatValue()));
                    break;
                default:
                    break;
            }
        }
    }

    public AnimationBuilder createAnimation(String id, AttributeMap options) {
        AnimationBuilder builder = new AnimationBuilder(this.host);
        applyOptions(builder, options);
        return builder;
    }

    /**
     * Reapplies the given keys onto an existing builder; the id is not used.
     */
    public void applyAnimation(String id, AnimationBuilder animation, AttributeMap options) {
        applyOptions(animation, options);
    }

    /**
     * Dispatches on the command with the same hash-then-equals pattern: start and cancel are
     * forwarded, any other command is ignored, and every path returns null, so options and
     * callback are not used here.
     */
    public Object runAnimationCommand(AnimationBuilder animation, String command, AttributeMap options, InvokeCallback callback) {
        char c = 65535;
        int hashCode = command.hashCode();
        if (hashCode != -1367724422) {
            if (hashCode == 109757538 && command.equals("start")) {
                c = 0;
            }
        } else if (command.equals("cancel")) {
            c = 1;
        }
        switch (c) {
            case 0:
                animation.start();
                return null;
            case 1:
                animation.cancel();
                return null;
            default:
                return null;
        }
    }

    @Override
    public String getName() {
        return "animation";
    }

    @Override
    public Object create(String id, AttributeMap options) {
        return createAnimation(id, options);
    }

    @Override
    public void update(String id, Object animation, AttributeMap options) {
        applyAnimation(id, (AnimationBuilder) animation, options);
    }

    @Override
    public Object invoke(Object animation, String command, AttributeMap options, InvokeCallback callback) {
        return runAnimationCommand((AnimationBuilder) animation, command, options, callback);
    }
}
