package com.dorrobex.view.safearea;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.touch.OrderedContainer;

/**
 * A container padded by the window insets (status bar, navigation bar, display cutout), so its
 * children lay out inside the safe area.
 */
public class SafeAreaView extends OrderedContainer {

    public SafeAreaView(ComponentContext context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets safe = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            setPadding(safe.left, safe.top, safe.right, safe.bottom);
        } else {
            setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
