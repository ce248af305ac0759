package com.uzmap.pkg.uzcore;

/** The screen's density and px-to-dip; the same display facts z reads, so it answers from z. */
public class DisplayInfo {

    public static float density = z.c;

    private static DisplayInfo instance;

    public static synchronized DisplayInfo getInstance() {
        if (instance == null)
            instance = new DisplayInfo();
        return instance;
    }

    public static int toDip(int px) {
        return z.c(px);
    }

    /** No display layer exists in this runtime: always false. */
    public boolean isLayerEnabled() {
        return false;
    }
}
