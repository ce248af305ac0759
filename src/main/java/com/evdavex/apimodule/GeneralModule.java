/*
 * Implements ApiModule with no APIs.
 */
package com.evdavex.apimodule;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

/**
 * The general slot of ModuleDispatcher. Nothing in the project names an API it serves, so it
 * claims none and every name goes on to the modules after it.
 */
public class GeneralModule extends ApiModule {

    public GeneralModule(a c) {
        super(c);
    }

    @Override
    public boolean supports(String cmd) {
        return false;
    }

    @Override
    public ModuleResult handle(String cmd, ApiCall call, boolean sync) {
        // Returns null; since supports always returns false, a caller that checks supports first
        // never gets here.
        return null;
    }
}
