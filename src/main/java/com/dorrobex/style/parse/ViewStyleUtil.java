/*
 * Both methods hand the view straight to BaseLayout.getStyleHolder, so they return the same holder
 * and either can be used.
 */
package com.dorrobex.style.parse;

import android.view.View;

import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.layout.model.StyleHolder;

/** A view's StyleHolder (the one BaseLayout keeps). */
public class ViewStyleUtil {

    public static StyleHolder getStyle(View view) {
        return BaseLayout.getStyleHolder(view);
    }

    public static StyleHolder of(View view) {
        return BaseLayout.getStyleHolder(view);
    }
}
