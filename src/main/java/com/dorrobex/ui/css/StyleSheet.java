/*
 * Parses selectors into StyleRules keyed by their selector text and merges class and id rules when
 * asked. It also converts CSS lengths and font sizes into device pixels using the display metrics.
 */
package com.dorrobex.ui.css;

import android.content.Context;
import android.view.View;

import com.dorrobex.layout.style.ViewHelper;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.css.state.ViewStates;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.PixelUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's style rules and its unit conversion. Selectors: "tag", ".class", "#id", "tag.class",
 * "tag#id", each optionally with ":pseudo" ("::pseudo" is read the same). The pseudo-states of
 * ViewStates (active, focus, disabled, checked, selected) become the rule's child attributes,
 * ":inner" its inner attributes; any other pseudo ("dialog:backdrop") is a rule of its own, read
 * with getRule. Several selectors may be separated by commas.
 */
public class StyleSheet {

    /**
     * The font size used when a size is missing or not numeric, and the base for percentages.
     */
    private static final float DEFAULT_TEXT_SIZE = 16;

    private final Context context;
    private final Map<String, StyleRule> rules = new HashMap<>();

    public StyleSheet(Context context) {
        this.context = context;
    }

    public void addRule(String selector, AttributeMap attrs) {
        // For example, "button:active, .x" gives two rules. Repeated selectors merge, with later
        // attributes winning.
        for (String one : selector.split(",")) {
            String s = one.trim().replace("::", ":");
            int colon = s.indexOf(':');
            String base = colon < 0 ? s : s.substring(0, colon);
            // The split happens at the first colon only, so "a:b:c" has base "a" and pseudo "b:c".
            String pseudo = colon < 0 ? null : s.substring(colon + 1);
            if (pseudo == null) {
                rule(base).getAttributes().putAll(attrs);
                continue;
            }
            int state = ViewStates.indexOf(pseudo);
            if (state >= 0) {
                // For example, "button:active" goes into slot 0 of the rule "button".
                rule(base).addChildAttributes(state, attrs);
            } else if ("inner".equals(pseudo)) {
                rule(base).addInnerAttributes(attrs);
            }
            // Every pseudo, whether a state, "inner" or any other, is also stored under
            // "base:pseudo" itself.
            rule(base + ":" + pseudo).getAttributes().putAll(attrs);
        }
    }

    /** The rule of the view's tag (its module name). */
    public StyleRule match(View view) {
        return rules.get(ViewHelper.getViewTag(view));
    }

    /** The rule of tagName, or of tag where no tagName is given. */
    public StyleRule findByTag(String tag, String tagName) {
        // A null or empty tagName falls back to the tag's own rule.
        return rules.get(tagName == null || tagName.isEmpty() ? tag : tagName);
    }

    /** The attributes of the rule "tag:pseudo", or "tag" without a pseudo. */
    public AttributeMap getRule(String tag, String pseudo) {
        // With a null or empty pseudo, this returns the plain tag rule.
        StyleRule rule = findByTag(tag, pseudo == null || pseudo.isEmpty() ? null : tag + ":" + pseudo);
        return rule != null ? rule.getAttributes() : null;
    }

    /** The rules ".c" and "tag.c" of every class c, merged in class order; null when none. */
    public StyleRule findByClasses(String tag, String[] classes) {
        StyleRule merged = null;
        if (classes != null) {
            for (String cls : classes) {
                // For the classes {"a","b"} the order is .a, tag.a, .b, tag.b. A key present in
                // both .a and .b takes .b's value.
                merged = add(merged, rules.get("." + cls));
                merged = add(merged, tag != null ? rules.get(tag + "." + cls) : null);
            }
        }
        return merged;
    }

    /** The rule of one class (see findByClasses). */
    public StyleRule findRule(String tag, String cls) {
        // Leading and trailing space is trimmed and runs of whitespace split the names, so " a  b"
        // becomes {"a","b"}.
        return cls == null ? null : findByClasses(tag, cls.trim().split("\\s+"));
    }

    /** The rules "#id" and "tag#id" merged; null when none. */
    public StyleRule findById(String tag, String id) {
        if (id == null) {
            return null;
        }
        StyleRule merged = add(null, rules.get("#" + id));
        // "tag#id" is merged after "#id", so its values win.
        return add(merged, tag != null ? rules.get(tag + "#" + id) : null);
    }

    /** css px (dp) to device pixels; a percent or keyword gives 0. */
    public Number toPixels(CssValue value) {
        // Null counts as non-numeric, so it also gives 0.
        if (value == null || value.getUnit() != CssValue.UNIT_NUMBER) {
            return 0f;
        }
        return PixelUtil.dpToPx(value.floatValue());
    }

    /** A font size in device pixels; a percent is a fraction of the default size (16). */
    public float toTextSize(CssValue value) {
        float sp = DEFAULT_TEXT_SIZE;
        if (value != null && value.getUnit() == CssValue.UNIT_NUMBER) {
            sp = value.floatValue();
        } else if (value != null && value.getUnit() == CssValue.UNIT_PERCENT) {
            sp = DEFAULT_TEXT_SIZE * value.floatValue();
        }
        // For example, a value of 20 with a scaledDensity of 2 gives 40 px, and a null value gives
        // 16 × 2 = 32 px.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    private StyleRule rule(String selector) {
        // Creates the rule on first use, so addRule always has a rule to write into.
        StyleRule rule = rules.get(selector);
        if (rule == null) {
            rule = new StyleRule();
            rules.put(selector, rule);
        }
        return rule;
    }

    private static StyleRule add(StyleRule merged, StyleRule rule) {
        if (rule == null) {
            return merged;
        }
        // The first rule found is copied into a new StyleRule, so merging never writes into the
        // rules stored in the map.
        StyleRule out = merged != null ? merged : new StyleRule();
        out.addRule(rule);
        return out;
    }
}
