// Stand-in for the runtime's own-resource decoder (not available): returns data unchanged, empty key prefix; decodes nothing.
package com.uzmap.pkg.uzcore.external;

public class CryptoUtil {

    public static String keyPrefix(Object owner) {
        return "";
    }

    public static <T> byte[] decrypt(byte[] data, T key) {
        return data;
    }
}
