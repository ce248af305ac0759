package com.uzmap.pkg.uzcore.g;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;

/**
 * File-system layout under the app's data directory: the common base (e()) and each widget's
 * download directory (d(id)). Paths end with a separator.
 */
public class f {

    private static f instance;

    public static synchronized f a() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    public String e() {
        return UZCoreUtil.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    public String d(String widgetId) {
        return e() + widgetId + File.separator + "Download" + File.separator;
    }
}
