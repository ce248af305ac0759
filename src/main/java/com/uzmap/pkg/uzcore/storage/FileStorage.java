package com.uzmap.pkg.uzcore.storage;

import com.uzmap.pkg.uzcore.g.f;

/** The root of the widgets' directories (each widget under root + its key); the base that g.f lays out. */
public class FileStorage {

    private static FileStorage instance;

    public static synchronized FileStorage getInstance() {
        if (instance == null)
            instance = new FileStorage();
        return instance;
    }

    /** Ends with a separator. */
    public String getRootPath() {
        return f.a().e();
    }
}
