/*
 * Builds the views for components named "text" and answers every handler request with the single
 * TextViewStyler made in the constructor, so all views from one module share it. Each new view's
 * starting text goes under the advert_page_bg tag that TextViewStyler.setText compares against.
 */
package com.dorrobex.text.style2;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;
import com.chinaums.pppay.R;

public class TextViewComponent extends ViewModule {

	private final TextViewStyler textStyler;

	public TextViewComponent(ComponentContext c) {
		super(c);
		textStyler = new TextViewStyler(c);
	}

	@Override
	public ComponentHandler2 getHandler(Object view) {
		// The cast to AutoLinesTextView throws ClassCastException for any other view, and
		// getStyler returns the same styler whatever view it is given.
		return getStyler((AutoLinesTextView) view);
	}

	public TextViewStyler getStyler(AutoLinesTextView view) {
		return textStyler;
	}

	@Override
	public String getName() {
		return "text";
	}

	@Override
	public View createView(AttributeMap attributes) {
		return createTextView(attributes);
	}

	public AutoLinesTextView createTextView(AttributeMap attributes){
		AutoLinesTextView view = new AutoLinesTextView(getContext());
		// remember the initial text so later updates are compared against it
		view.setTag(com.chinaums.pppay.R.color.advert_page_bg,view.getText()!=null?view.getText().toString():null);
		return view;
	}
}
