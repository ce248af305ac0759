package com.dorrobex.ui.util;

import android.view.View;
import android.view.ViewGroup;

/** Visits a view and all its descendants, depth first. */
public class ViewUtil {

    /** Called for each visited view that is an instance of the given class. */
    public abstract static class ViewVisitor<T> {
        private final Class<T> type;

        public ViewVisitor(Class<T> type) {
            this.type = type;
        }

        public abstract void visit(T view);
    }

    public static <T> void forEach(View view, ViewVisitor<T> visitor) {
        if (view == null) {
            return;
        }
        if (visitor.type.isInstance(view)) {
            visitor.visit(visitor.type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forEach(group.getChildAt(i), visitor);
            }
        }
    }
}
