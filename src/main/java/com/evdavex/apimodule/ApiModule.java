/*
 * Subclasses answer supports for a name and then serve it in handle; getContext and getWidgetInfo
 * read through the moduleContext given at construction.
 */
package com.evdavex.apimodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.WidgetInfo;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

/**
 * A group of APIs served through ModuleDispatcher: supports claims names, handle serves them.
 */
public abstract class ApiModule {

    /**
     * Protected and not final, so subclasses reach it directly.
     */
    protected a moduleContext;

    protected ApiModule(a c) {
        moduleContext = c;
    }

    protected Context getContext() {
        return moduleContext.getContext();
    }

    protected WidgetInfo getWidgetInfo() {
        return moduleContext.getWidgetInfo();
    }

    public abstract boolean supports(String cmd);

    public abstract ModuleResult handle(String cmd, ApiCall call, boolean sync);
}
