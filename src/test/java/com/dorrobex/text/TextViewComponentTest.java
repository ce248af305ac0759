/*
 * Tests the text module. Each test builds a small tree under a plain Robolectric Activity with
 * ComponentBuilder.createTree, sets it as the content view, and reads back TextViews by id. The
 * tests check how attributes map onto Android text properties, how later module updates and
 * getAttribute behave, and how markup and line height change the measured height. Font sizes are
 * checked against scaledDensity and other lengths against density.
 */
package com.dorrobex.text;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.layout.model.StyleHolder;
import com.dorrobex.text.span.BlockSpaceSpan;
import com.dorrobex.text.span.OrderedBulletSpan;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;
import com.dorrobex.ui.theme.ThemeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextViewComponentTest {

    private ComponentContext ctx;

    @Before
    public void setUp() {
        // The context wraps a bare Activity, so no PageActivity output is involved.
        ctx = new ComponentContext(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private TextView build(String children) throws Exception {
        // Every tree is a root view holding the given children JSON.
        View root = ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"root\",\"children\":[" + children + "]}"));
        ((Activity) ctx.getContext()).setContentView(root);
        // Only the node with id "t" is returned; tests that build other ids look them up
        // themselves.
        return ctx.getViewFinder().find("t", TextView.class);
    }

    private static float margin(View view, int index) {
        // Reads the margin resolved at the given StyleHolder index in pixels, with 0 when none is
        // set.
        return BaseLayout.getStyleHolder(view).resolve(index, 0);
    }

    private float density() {
        return ctx.getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void textNodeShowsEachAttribute() throws Exception {
        // The content value "'> '" is put in front of the text, which is why the text reads ">
        // Hello".
        TextView t = build("{\"type\":\"text\",\"id\":\"t\",\"attributes\":{\"text\":\"Hello\",\"color\":\"#ff0000\","
                + "\"fontSize\":\"20px\",\"lineHeight\":\"1.5\",\"textAlign\":\"center\",\"maxLines\":2,\"textOverflow\":\"ellipsis\","
                + "\"letterSpacing\":\"4px\",\"textDecoration\":\"underline\",\"textShadow\":\"1px 2px 3px #00ff00\","
                + "\"placeholder\":\"type\",\"placeholder-style\":\"color: #0000ff; font-size: 12px\",\"content\":\"'> '\"}}");
        ModuleBase text = ctx.getRegistry().getModule("text");
        assertEquals("> Hello", t.getText().toString());
        assertEquals(0xffff0000, t.getCurrentTextColor());
        assertEquals(20 * density(), t.getTextSize(), 0.01);
        // A unitless lineHeight is a multiple of the font size: 1.5 × 20 × scaledDensity, cut to
        // an int, with 1 px tolerance.
        assertEquals((int) (1.5f * 20 * density()), t.getLineHeight(), 1);
        assertEquals(Gravity.CENTER_HORIZONTAL, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(2, t.getMaxLines());
        assertEquals(TextUtils.TruncateAt.END, t.getEllipsize());
        // Android letter spacing is in ems, so 4 px becomes 4 × density divided by the text size
        // in pixels: at density 1 and 20 px text that is 0.2.
        assertEquals(4f / t.getTextSize() * (ctx.getContext().getResources().getDisplayMetrics().density), t.getLetterSpacing(), 0.001);
        assertTrue((t.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(0xff00ff00, t.getShadowColor());
        // placeholder-style turns into spans over the four hint characters, one for the colour and
        // one for the size.
        Spanned hint = (Spanned) t.getHint();
        assertEquals("type", hint.toString());
        assertEquals(0xff0000ff, hint.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(12, hint.getSpans(0, 4, AbsoluteSizeSpan.class)[0].getSize());
        // getAttribute returns the shown text, content prefix included.
        assertEquals("> Hello", text.getAttribute(t, "text"));
        assertEquals(0xffff0000, text.getAttribute(t, "color"));
        assertEquals("center", text.getAttribute(t, "textAlign"));
        // lineHeight reads back as the applied line height in pixels, as a float.
        assertEquals((float) t.getLineHeight(), text.getAttribute(t, "lineHeight"));
        // the same content again is not added twice; a decoration keeps the paint's other flags
        text.update("t", t, AttributeMap.of("content", "'> '"));
        // Applying the same content again leaves a single prefix.
        assertEquals("> Hello", t.getText().toString());
        // Fake bold is set outside the module so the next update can show that only the decoration
        // flags change: underline is cleared, strike-through set and fake bold kept.
        t.setPaintFlags(t.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        text.update("t", t, AttributeMap.of("textDecoration", "line-through"));
        assertEquals(Paint.FAKE_BOLD_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG,
                t.getPaintFlags() & (Paint.FAKE_BOLD_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));

        text.update("t", t, AttributeMap.of("whiteSpace", "nowrap"));
        assertTrue(t.isSingleLine());
        // A px lineHeight replaces the multiple and scales by density, not scaledDensity.
        text.update("t", t, AttributeMap.of("lineHeight", "30px"));
        assertEquals(30 * ctx.getContext().getResources().getDisplayMetrics().density, t.getLineHeight(), 1);
        // The theme's default text colour, which an unparseable colour falls back to.
        int themeColor = ctx.getContext().getColorStateList(ThemeUtils.resolveAttribute(ctx.getContext(),
                android.R.attr.textAppearance, android.R.attr.textColor)).getDefaultColor();
        text.update("t", t, AttributeMap.of("color", "notacolour"));
        assertEquals(themeColor, t.getCurrentTextColor());

        // markupEnabled and the text come in one update; the tags are rendered as spans, so the
        // shown text has no "<b>" and each list item gets an OrderedBulletSpan.
        text.update("t", t, new AttributeMap("{\"markupEnabled\":true,\"text\":\"<b>a</b><ol><li>x</li><li>y</li></ol>\"}"));
        Spanned shown = (Spanned) t.getText();
        assertFalse(shown.toString().contains("<b>"));
        OrderedBulletSpan[] items = shown.getSpans(0, shown.length(), OrderedBulletSpan.class);
        assertEquals(2, items.length);
        // With markup, getAttribute returns the source markup rather than the rendered text.
        assertEquals("<b>a</b><ol><li>x</li><li>y</li></ol>", text.getAttribute(t, "text"));
    }

    @Test
    public void headingsAndParagraphHaveDefaultSizesAndMarginsAPageValueOverrides() throws Exception {
        // h1, h6 and p keep their defaults, while h2 (id "t") overrides its font size and margin.
        build("{\"type\":\"h1\",\"id\":\"h1\"},{\"type\":\"h6\",\"id\":\"h6\"},{\"type\":\"p\",\"id\":\"p\"},"
                + "{\"type\":\"h2\",\"id\":\"t\",\"attributes\":{\"fontSize\":\"10px\",\"margin\":\"5px\"}}");
        float px = ctx.getContext().getResources().getDisplayMetrics().density;
        TextView h1 = ctx.getViewFinder().find("h1", TextView.class);
        TextView h6 = ctx.getViewFinder().find("h6", TextView.class);
        TextView p = ctx.getViewFinder().find("p", TextView.class);
        TextView h2 = ctx.getViewFinder().find("t", TextView.class);
        assertEquals(32 * density(), h1.getTextSize(), 0.01);
        assertEquals(10.72f * density(), h6.getTextSize(), 0.01);
        assertEquals(android.graphics.Typeface.BOLD, h1.getTypeface().getStyle());
        // Margins are compared in pixels after rounding, with 1 px tolerance.
        assertEquals(Math.round(21.44f * px), margin(h1, StyleHolder.MARGIN_TOP), 1);
        assertEquals(0, margin(h1, StyleHolder.MARGIN_LEFT), 0.01);
        assertEquals(Math.round(16 * px), margin(p, StyleHolder.MARGIN_BOTTOM), 1);
        assertEquals(16 * density(), p.getTextSize(), 0.01);
        // The page's 10px replaces the h2 default size, and its 5px margin applies on the left
        // side too.
        assertEquals(10 * density(), h2.getTextSize(), 0.01);
        assertEquals(Math.round(5 * px), margin(h2, StyleHolder.MARGIN_LEFT), 1);
    }

    @Test
    public void lineHeightMultipleFollowsFontSizeAndKeysApplyInOrder() throws Exception {
        // lineHeight comes before fontSize here, yet the multiple is taken against the final size:
        // 2 × 10 = 20.
        TextView t = build("{\"type\":\"text\",\"id\":\"t\",\"attributes\":{\"lineHeight\":\"2\",\"fontSize\":\"10px\"}}");
        ModuleBase text = ctx.getRegistry().getModule("text");
        assertEquals(20 * density(), t.getLineHeight(), 1);
        text.update("t", t, AttributeMap.of("fontSize", "15px"));
        // Changing only fontSize derives the line height again: 2 × 15 = 30.
        assertEquals(30 * density(), t.getLineHeight(), 1);
        // textAlign then direction: the later key wins
        text.update("t", t, new AttributeMap("{\"textAlign\":\"right\",\"direction\":\"ltr\"}"));
        // direction ltr comes after textAlign right and wins, giving LEFT.
        assertEquals(Gravity.LEFT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void lineHeightClampsEveryLineAndMarkupBlocksAddTheirSpace() throws Exception {
        // Three lines joined by br, each held to 30 px of line height.
        TextView t = build("{\"type\":\"text\",\"id\":\"t\",\"attributes\":{\"lineHeight\":\"30px\",\"markupEnabled\":true,\"text\":\"a<br>b<br>c\"}}");
        float px = ctx.getContext().getResources().getDisplayMetrics().density;
        // The width is exact and the height unspecified, so the measured height is the content
        // height: 3 × 30 px × density.
        t.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(Math.round(90 * px), t.getMeasuredHeight());
        // The update sends only the text; markupEnabled set at build time still applies, and block
        // tags become line breaks.
        ctx.getRegistry().getModule("text").update("t", t, AttributeMap.of("text", "<p>a</p><p>b</p><div>c</div>"));
        assertEquals("a\nb\nc", t.getText().toString());
        // Each of the three blocks carries a BlockSpaceSpan within the five characters.
        assertEquals(3, ((Spanned) t.getText()).getSpans(0, 5, BlockSpaceSpan.class).length);
        t.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Each block adds one text size of space on top of the clamped lines: at density 1 and 14
        // px text, 90 + 42 = 132.
        assertEquals(Math.round(90 * px + 3 * t.getTextSize()), t.getMeasuredHeight(), 1);
    }

    @Test
    public void textShadowTakesTwoThreeAndFourValues() throws Exception {
        // With two values, dx and dy come from the lengths and the radius stays 1, unscaled.
        TextView t = build("{\"type\":\"text\",\"id\":\"t\",\"attributes\":{\"textShadow\":\"2px 3px\"}}");
        ModuleBase text = ctx.getRegistry().getModule("text");
        float px = ctx.getContext().getResources().getDisplayMetrics().density;
        assertEquals(2 * px, t.getShadowDx(), 1);
        assertEquals(3 * px, t.getShadowDy(), 1);
        assertEquals(1, t.getShadowRadius(), 0.01);
        // A third value that is a colour sets the shadow colour.
        text.update("t", t, AttributeMap.of("textShadow", "2px 3px red"));
        assertEquals(0xffff0000, t.getShadowColor());
        // A third value that is a length sets the radius instead.
        text.update("t", t, AttributeMap.of("textShadow", "2px 3px 5px"));
        assertEquals(5 * px, t.getShadowRadius(), 1);
        // Four values give radius and colour together.
        text.update("t", t, AttributeMap.of("textShadow", "1px 1px 4px blue"));
        assertEquals(0xff0000ff, t.getShadowColor());
    }
}
