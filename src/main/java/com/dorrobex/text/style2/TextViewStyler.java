/*
 * Reads and writes the text-related style properties of a TextView subclass by name.
 * applyAttributes and applyStyles walk every key of an attribute map and route each one through
 * applyStyle, whose switch picks a setter. getProperty maps a few names back to the view's current
 * values and passes other names to the parent class. State lives on the view itself as tags: the
 * last text set, a SpanStyle shared by the placeholder text and placeholder styling, the last
 * line-height string, and the markupEnabled flag. A fontSize change reapplies the stored line
 * height, so a line height given as a multiple follows later size changes.
 */
package com.dorrobex.text.style2;

import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.layout.style.ViewHelper;
import com.dorrobex.ui.component.ViewComponent;
import com.dorrobex.ui.util.ColorParseException;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.PixelUtil;
import com.dorrobex.ui.css.StyleRule;
import com.dorrobex.ui.style.ViewUtils;
import com.dorrobex.ui.style.parse.ContentParser;
import com.dorrobex.style.parse.PointerEvents;
import com.dorrobex.ui.style.span.SpanStyle;
import com.dorrobex.ui.theme.ThemeUtils;
import com.chinaums.pppay.R;
import com.evdavex.common.util.StringUtil;

/**
 * T is the concrete TextView type; the Object and View overloads cast to it without a check, so
 * passing anything that is not a TextView throws ClassCastException.
 */
public class TextViewStyler<T extends TextView> extends ViewComponent{

	public TextViewStyler(ComponentContext c) {
		super(c);
	}

	/**
	 * A null text is ignored. A plain TextView is compared with the advert_page_bg tag, which
	 * holds the last string that went through here or was stored by TextViewComponent, not with
	 * what the view displays. The tag is updated before ViewUtils.setText, which gets its markup
	 * setting from ViewUtils.isMarkupEnabled. With the tag holding "abc", setText(tv, "abc")
	 * returns at once.
	 */
	public static void setText(TextView tv, String txt) {
		if (txt==null) {
			return;
		}
		// skip when the text has not changed (an editable view compares with its live text)
		if(txt.equals(tv instanceof android.widget.EditText ? tv.getText().toString() : tv.getTag(com.chinaums.pppay.R.color.advert_page_bg))) {
			return;
		}
		tv.setTag(com.chinaums.pppay.R.color.advert_page_bg,txt);

		ViewUtils.setText(tv, txt, ViewUtils.isMarkupEnabled(tv),false);
	}

	private Object getTextValue(T component) {
		return ViewUtils.getText(component);
	}

	private Object getTextColor(T component) {
		return component.getCurrentTextColor();
	}

	/**
	 * A styled hint set by applyPlaceholder comes back as a plain string, without its span
	 * styling.
	 */
	private Object getPlaceholder(T component) {
		CharSequence sequence = component.getHint();
		return sequence != null? sequence.toString() : null;
	}

	/**
	 * Tests the gravity masks in the order left, right, center. CENTER_HORIZONTAL (0x01) fails the
	 * LEFT (0x03) and RIGHT (0x05) masks and yields center. Gravity with none of these bits, such
	 * as a vertical-only value, reports left.
	 */
	private Object getTextAlign(T component) {
		int gravity = component.getGravity();
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			return "left";
		} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			return "right";
		} else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
			return "center";
		}
		return "left";
	}

	/**
	 * Integer.MAX_VALUE is the value applyMaxLines sets to lift the limit, so an unlimited view
	 * reads back as null, the same value applyMaxLines takes as "no limit".
	 */
	private Object getMaxLines(T component) {
		int maxlines = component.getMaxLines();
		if (maxlines != Integer.MAX_VALUE) {
			return maxlines;
		}
		return null;
	}

	private Object getLineHeight(T component) {
		return (float)component.getLineHeight();
	}

	/**
	 * Both the View and the Object overloads narrow to T and reach the same name switch.
	 */
	@Override
	public Object getProperty(View component, String name) {
		return getProperty((T) component, name);
	}

	/**
	 * "text" and "value" return the same reading. Unknown names fall through to
	 * ViewComponent.getProperty with the same view.
	 */
	public Object getProperty(T component, String name) {
		switch (name) {
			case "text": case "value": return getTextValue(component);
			case "color": return getTextColor(component);
			case "placeholder": return getPlaceholder(component);
			case "textAlign": return getTextAlign(component);
			case "maxLines": return getMaxLines(component);
			case "lineHeight": return getLineHeight(component);
		}

		return super.getProperty(component, name);
	}

	@Override
	public Object getProperty(Object component, String name) {
		return getProperty((T) component, name);
	}

	@Override
	public void applyAttributes(View view, AttributeMap attrs) {
		applyStyles((T) view, attrs);
	}

	/**
	 * setGravity replaces the view's whole gravity, including any earlier vertical part. Values
	 * other than the three named leave the gravity as it was.
	 */
	protected void applyTextAlign(T view, AttributeMap attrs) {
		String value =attrs.getString("textAlign");
		switch (value) {
			case "center":
				view.setGravity(Gravity.CENTER_HORIZONTAL);
				break;
			case "right":
				view.setGravity(Gravity.RIGHT);
				break;
			case "left":
				view.setGravity(Gravity.LEFT);
				break;
		}
	}

	/**
	 * Unknown names are ignored. "textAlign" goes to applyTextAlign.
	 */
	public void applyStyle(T component, String name, AttributeMap attrs) {
		// Each handler reads its value from attrs under the same key it was chosen by. applyStyles
		// only passes keys taken from the map, so that value is present.
		switch (name) {
			case "text": applyText(component, attrs); break;
			case "content": applyContent(component, attrs); break;
			case "placeholder": applyPlaceholder(component, attrs); break;
			case "color": applyColor(component, attrs); break;
			case "fontSize": applyFontSize(component, attrs); break;
			case "fontWeight": applyFontWeight(component, attrs); break;
			case "fontStyle": applyFontStyle(component, attrs); break;
			case "fontFamily": applyFontFamily(component, attrs); break;
			case "fontVariant": applyFontVariant(component, attrs); break;
			case "maxLines": applyMaxLines(component, attrs); break;
			case "lineHeight": applyLineHeight(component, attrs); break;
			case "direction": applyDirection(component, attrs); break;
			case "letterSpacing": applyLetterSpacing(component, attrs); break;
			case "textIndent": applyTextIndent(component, attrs); break;
			case "textOverflow": applyTextOverflow(component, attrs); break;
			case "textAlign": applyTextAlign(component, attrs); break;
			case "textDecoration": applyTextDecoration(component, attrs); break;
			case "textShadow": applyTextShadow(component, attrs); break;
			case "unicodeBidi": applyUnicodeBidi(component, attrs); break;
			case "wordBreak": applyWordBreak(component, attrs); break;
			case "whiteSpace": applyWhiteSpace(component, attrs); break;
			case "placeholder-style": applyPlaceholderStyle(component, attrs); break;
			case "placeholder-class": applyPlaceholderClass(component, attrs); break;
			case "userSelect": applyUserSelect(component, attrs); break;
			case "markupEnabled" : applyMarkupEnabled(component,attrs);break;
		}
	}

	@Override
	public void applyAttributes(Object component, AttributeMap attrs){
		applyStyles((T) component, attrs);
	}

	/**
	 * Keys are applied in the map's iteration order. Handlers that change the same view state,
	 * such as gravity or ellipsize, depend on that order.
	 */
	public void applyStyles(T component, AttributeMap attrs) {
		for (String name : attrs.keySet()) {
			applyStyle(component, name, attrs);
		}
	}

	/**
	 * Goes through setText, so a null or unchanged text does no work.
	 */
	protected void applyText(T component, AttributeMap attrs) {
		setText(component, attrs.getString("text"));
	}

	private void applyContent(T component, AttributeMap attrs) {
		// The parsed content is placed in front of the view's current text once: a text that
		// already starts with it is kept as it is.
		String content = ContentParser.parse(attrs.getString("content"));
		String current = String.valueOf(ViewUtils.getText(component));
		// With content "A: " and current text "12" the view gets "A: 12"; a second application
		// sees the prefix and keeps "A: 12".
		setText(component, current.startsWith(content) ? current : content + current);
	}

	/**
	 * The SpanStyle under the black_333333 tag is created once and then reused. applyHintStyle
	 * sets colour and size on the same object, and the hint is rebuilt from the span after each
	 * change.
	 */
	private void applyPlaceholder(T component, AttributeMap attrs) {
		String txt = attrs.getString("placeholder");
		SpanStyle span = (SpanStyle) component.getTag(R.color.black_333333);
		if (span == null) {
			span = new SpanStyle(txt);
			component.setTag(R.color.black_333333 , span);
		}
		span.setText(txt);
		component.setHint(span.build());
	}

	/**
	 * The parsed colour is passed as both colour arguments of ViewUtils.setTextColor. If parsing
	 * throws, the textColor of the theme's textAppearance is resolved to a ColorStateList
	 * resource, so an unparsable value resets the view to the theme default.
	 */
	private void applyColor(T component, AttributeMap attrs) {
		String color = attrs.getString("color");
		try {
			int textColor = ColorParser.parseColor(color);
			ViewUtils.setTextColor(component, textColor, textColor);
		} catch (ColorParseException e) {
			e.printStackTrace();
			int defTxtStyleTextcolor = ThemeUtils.resolveAttribute(getAndroidContext(),android.R.attr.textAppearance,android.R.attr.textColor);
			component.setTextColor(getAndroidContext().getResources().getColorStateList(defTxtStyleTextcolor));
		}
	}

	/**
	 * Line heights are kept as their source string and resolved again here, because multiples and
	 * percents depend on the text size just set. With lineHeight "1.5", going from 20 px to 30 px
	 * text moves the spacing from 30 to 45 px.
	 */
	private void applyFontSize(T component, AttributeMap attrs) {
		CssValue cssValue = CssParser.parse(attrs.getString("fontSize"));
		ViewUtils.setTextSize(component, getContext().getStyleSheet().toTextSize(cssValue), false);

		String lineHeight = (String) component.getTag(R.color.blue_press);
		if (lineHeight != null) {
			setLineHeight(component, lineHeight);
		}
	}

	private void applyFontWeight(T component, AttributeMap attrs) {
		ViewUtils.setFontWeight(component, attrs.getString("fontWeight"));
	}

	private void applyFontStyle(T component, AttributeMap attrs) {
		ViewUtils.setFontStyle(component, attrs.getString("fontStyle"));
	}

	private void applyFontFamily(T component, AttributeMap attrs) {
		ViewUtils.setFontFamily(component, CssParser.parseFontFamily(attrs.getString("fontFamily")));
	}

	/**
	 * Font feature settings need API 21 (LOLLIPOP). On older devices, and for any other value,
	 * nothing changes.
	 */
	private void applyFontVariant(T component, AttributeMap attrs) {
		String fontVariant = attrs.getString("fontVariant");
		switch (fontVariant) {
			case "normal":
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					component.setFontFeatureSettings("normal");
				}
			break;
			case "small-caps":
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					component.setFontFeatureSettings("smcp");
				}
			break;
		}
	}

	private void applyTextIndent(T component, AttributeMap attrs) {
		CssValue cssValue = CssParser.parse(attrs.getString("textIndent"));
		int value = cssValue.intValue();
		// A zero indent returns without touching the existing indent. Units other than number and
		// percent set the indent to 0.
		if (value == 0) return;
		int firstLineIndent = 0;
		// a number goes through the style sheet, a percent scales the view's width
		if (cssValue.getUnit() == CssValue.UNIT_NUMBER) {
			firstLineIndent = getContext().getStyleSheet().toPixels(cssValue).intValue();
		} else if (cssValue.getUnit() == CssValue.UNIT_PERCENT) {
			int width = component.getWidth();
			// A percent multiplies the view's current width by the value before scaling. Before
			// layout the width is 0, which gives an indent of 0.
			firstLineIndent = (int) PixelUtil.scale((width*cssValue.floatValue()));
		}

		ViewUtils.setFirstLineIndent(component, firstLineIndent);
	}

	/**
	 * setLetterSpacing takes ems, so the attribute value is divided by the current text size in
	 * pixels: 2 on 20 px text gives 0.1 em. The size is read at call time, so a later fontSize
	 * keeps the em value and changes the pixel spacing.
	 */
	private void applyLetterSpacing(T component, AttributeMap attrs) {
		float letterSpacing = getIntAttribute(attrs, "letterSpacing");
		float fontSize = component.getTextSize();
		component.setLetterSpacing(letterSpacing / fontSize);
	}

	/**
	 * A number limits the lines and ellipsizes at the end, which overrides an earlier
	 * textOverflow. A present key that yields no Integer lifts the limit and clears ellipsizing.
	 * An absent key changes nothing.
	 */
	private void applyMaxLines(T component, AttributeMap attrs) {
		if (!attrs.has("maxLines")) {
			return;
		}

		Integer maxLines = attrs.getInteger("maxLines");
		if (maxLines != null) {
			component.setMaxLines(maxLines);
			component.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			component.setMaxLines(Integer.MAX_VALUE);
			component.setEllipsize(null);
		}
	}

	private void setLineHeight(T component, String lineHeight) {
		// -1 marks "no usable value". For units other than number and percent nothing is applied
		// and the stored tag keeps its previous value.
		int spacing = -1;
		if (StringUtil.isNumeric(lineHeight)) {
			// a plain number is a multiple of the text size
			// "1.5" with 20 px text gives 30 px. The result is truncated toward zero.
			spacing = (int)(Float.parseFloat(lineHeight) * component.getTextSize());
		} else {
			CssValue cssValue = CssParser.parse(lineHeight);
			if (cssValue.getUnit() == CssValue.UNIT_NUMBER) {
				spacing = getContext().getStyleSheet().toPixels(cssValue).intValue();
			} else if (cssValue.getUnit() == CssValue.UNIT_PERCENT) {
				spacing = (int)(cssValue.floatValue() * component.getTextSize());
			}
		}

		if (spacing < 0) return;

		ViewUtils.setLineHeight(component, spacing);
		// The tag is written only after a spacing was applied, so applyFontSize reuses the last
		// string that produced one.
		component.setTag(R.color.blue_press, lineHeight);
	}

	private void applyLineHeight(T component, AttributeMap attrs) {
		String lineHeight = attrs.getString("lineHeight");
		setLineHeight(component, lineHeight);
	}

	/**
	 * Besides the text direction, "ltr" and "rtl" overwrite gravity with LEFT or RIGHT, while
	 * "inherit" keeps it. Whichever of direction and textAlign is applied later decides the
	 * gravity.
	 */
	private void applyDirection(T component, AttributeMap attrs) {
		String direction = attrs.getString("direction");
		switch (direction) {
			case "ltr":
				component.setTextDirection(View.TEXT_DIRECTION_LTR);
				component.setGravity(Gravity.LEFT);
				break;
			case "rtl":
				component.setTextDirection(View.TEXT_DIRECTION_RTL);
				component.setGravity(Gravity.RIGHT);
				break;
			case "inherit":
				component.setTextDirection(View.TEXT_DIRECTION_INHERIT);
				break;
		}
	}

	/**
	 * Only "ellipsis" sets anything. Other values leave the current ellipsize as it is.
	 */
	private void applyTextOverflow(T component, AttributeMap attrs) {
		String overflow = attrs.getString("textOverflow");
		switch (overflow) {
			case "ellipsis":
				component.setEllipsize(TextUtils.TruncateAt.END);
				break;
			case "clip":
			case "string":
		}
	}

	private void applyTextDecoration(T component, AttributeMap attrs) {
		String decoration = attrs.getString("textDecoration");
		// "overline" and unlisted values leave the paint flags unchanged.
		switch (decoration) {
			case "line-through":
				// The decoration flag replaces the other decoration; the paint's other flags stay.
				component.getPaint().setFlags(component.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				component.getPaint().setAntiAlias(true);
				break;
			case "underline":
				component.getPaint().setFlags(component.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);
				component.getPaint().setAntiAlias(true);
				break;
			case "overline":
				break;
		}
	}

	/**
	 * Values follow the order dx, dy, then blur and colour. Fewer than two values do nothing. With
	 * four or more, blur and colour are taken by position and any extras are ignored. Radius
	 * defaults to 1 and colour to ColorParser.DEFAULT_COLOR. For "2px 3px red" the third value is
	 * a colour, so the shadow gets radius 1, the two offsets converted by toPixels, and red.
	 */
	private void applyTextShadow(T component, AttributeMap attrs) {
		String[] values = CssParser.splitValues(attrs.getString("textShadow"));
		if (values.length < 2) return;
		int color = ColorParser.DEFAULT_COLOR;
		int radius = 1;
		int dx;
		int dy;
		if (values.length > 3) {
			dx = toPixels(values[0]);
			dy = toPixels(values[1]);
			radius = toPixels(values[2]);
			color = ColorParser.parse(values[3], color);
		} else {
			dx = toPixels(values[0]);
			dy = toPixels(values[1]);
			// with three values the last one is either a color or the blur radius
			if (values.length == 3) {
				String third = values[2];
				if (!ColorParser.isColor(third)) {
					radius = toPixels(third);
				} else {
					color = ColorParser.parse(third, color);
				}
			}
		}
		component.setShadowLayer(radius, dx, dy, color);
	}

	private void applyUnicodeBidi(T component, AttributeMap attrs) {
		//unicode-bidi: normal|embed|bidi-override
		//TODO: it is not supported yet.
	}

	/**
	 * Break strategies exist from API 23 (M). "break-all" maps to high-quality breaking and
	 * "keep-all" to balanced. "normal" and other values leave the current strategy.
	 */
	private void applyWordBreak(T component, AttributeMap attrs) {
		//word-break: normal|break-all|keep-all
		String wordBreak = attrs.getString("wordBreak");
		switch (wordBreak) {
			case "normal":
				break;
			case "break-all":
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					component.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
				}
				break;
			case "keep-all":
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					component.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
				}
				break;
		}
	}

	/**
	 * Any value that contains "nowrap", alone or inside a longer string, makes the view
	 * single-line. Any other non-null value turns single-line off.
	 */
	private void applyWhiteSpace(T component, AttributeMap attrs) {
		String whiteSpace = attrs.getString("whiteSpace");
		if (whiteSpace == null) return;
		if (whiteSpace.contains("nowrap")) {
			component.setSingleLine(true);
		} else {
			component.setSingleLine(false);
		}
	}

	/**
	 * PixelUtil.parseStyle turns the attribute string into a style map. A null map leaves the hint
	 * untouched.
	 */
	private void applyPlaceholderStyle(T component, AttributeMap attrs) {
		final String STYLE = "placeholder-style";
		AttributeMap styles = PixelUtil.parseStyle(attrs.getString(STYLE));

		applyHintStyle(component, styles);
	}

	/**
	 * Creates the placeholder span with empty text if none exists yet, so a later placeholder only
	 * replaces its text. Only colour and fontSize are read. fontSize goes in as CssParser's
	 * intValue with no style-sheet conversion, unlike applyFontSize.
	 */
	private void applyHintStyle(T component, AttributeMap styles) {
		if (styles == null) return;
		SpanStyle span = (SpanStyle) component.getTag(R.color.black_333333);
		if (span == null) {
			span = new SpanStyle("");
			component.setTag(R.color.black_333333 , span);
		}

		Integer color = ColorParser.parse(styles.getString("color"));
		if (color != null) {
			span.setColor(color);
		}

		String fontSize = styles.getString("fontSize");
		if (fontSize != null) {
			int value = CssParser.parse(fontSize).intValue();
			span.setTextSize(value);
		}

		component.setHint(span.build());
	}

	/**
	 * Looks up the style-sheet rule for this view's tag and the class name. When no rule matches,
	 * styles stays null and applyHintStyle returns without changing the hint.
	 */
	private void applyPlaceholderClass(T component, AttributeMap attrs) {
		final String PLACEHOLDER_CLASS = "placeholder-class";

		String clazz = attrs.getString(PLACEHOLDER_CLASS);
		String key = ViewHelper.getViewTag(component);

		StyleRule rule = getContext().getStyleSheet().findRule(key, clazz);
		AttributeMap styles = null;
		if (rule != null) {
			styles = rule.getAttributes();
		}

		applyHintStyle(component, styles);
	}

	/**
	 * The flag is stored under the advert_page_text tag first. When markup is then reported
	 * enabled, non-empty current text is set again with markup on. Turning markup off does not
	 * render the existing text again.
	 */
	private void applyMarkupEnabled(T component,AttributeMap attrs){
		component.setTag(com.chinaums.pppay.R.color.advert_page_text,attrs.getBoolean("markupEnabled"));

		String text = (String) ViewUtils.getText(component);
		if(ViewUtils.isMarkupEnabled(component)) {
			if(text!=null&&text.length()>0){
				ViewUtils.setText(component, text, true,false);
			}
		}
	}


	/**
	 * The view is selectable only when userSelect parses to PointerEvents.TEXT. Every other result
	 * turns selection off.
	 */
	private void applyUserSelect(T component, AttributeMap attrs) {
		PointerEvents pe = PointerEvents.parse(attrs.getString("userSelect"));
		component.setTextIsSelectable(pe == PointerEvents.TEXT);
	}
}
