/*
 * Routes a script call to the first registered module whose supports accepts the call's
 * "apiMethodName". dispatch runs it as async and dispatchSync runs it as sync.
 */
package com.evdavex.apimodule;

import com.uzmap.pkg.uzcore.frame.i;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

import java.util.ArrayList;
import java.util.List;

public class ModuleDispatcher {

    private a context;
    private List<ApiModule> modules;

    public ModuleDispatcher(a c, i app) {
        context = c;
        registerModules();
    }

    /**
     * Order matters: findModule stops at the first match, so a name claimed by two modules goes to
     * the one added earlier.
     */
    private void registerModules() {
        modules = new ArrayList<>();
        modules.add(new NetworkModule(context));
        modules.add(new NavigationModule(context));
        modules.add(new GeneralModule(context));
        modules.add(new SystemInfoModule(context));
        modules.add(new StorageModule(context));
        modules.add(new DeviceModule(context));
    }

    private ApiModule findModule(String cmd) {
        if (cmd == null) {
            return null;
        }
        for (ApiModule m : modules) {
            if (m.supports(cmd)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Any result of handle is dropped here, and a name that no module claims gets no callback at
     * all.
     */
    public final void dispatch(ApiCall call) {
        String method = call.optString("apiMethodName");
        ApiModule m = findModule(method);
        if (m != null) {
            m.handle(method, call, false);
        }
    }

    public final ModuleResult dispatchSync(ApiCall call) {
        String method = call.optString("apiMethodName");
        ApiModule m = findModule(method);
        if (m != null) {
            return m.handle(method, call, true);
        }
        // Also null when the name is missing or unclaimed.
        return null;
    }

}
