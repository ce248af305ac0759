/*
 * Static helpers for the config and request layers. They hold a secret key built once at class
 * load and decrypt config bytes for ConfigStore. They also check whether the secure configuration
 * path applies, test a byte header, and normalize data request URLs with optional path resolution.
 */
package com.uzmap.pkg.uzcore.security;

import android.content.Context;

import com.evdavex.common.util.TextUtil;
import com.evdavex.common.util.UrlUtil;
import com.uzmap.pkg.uzapp.AppInfo;
import com.uzmap.pkg.uzcore.DisplayInfo;
import com.uzmap.pkg.uzcore.request.DataRequest;
import com.uzmap.pkg.uzcore.external.CryptoUtil;

public class ConfigUtil {

    static String secretKey;
    static final int[] keyBytes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static String cachedKey = null;
    static {
        // Runs once at class load, so computeKey's result is fixed for the life of the process.
        secretKey = CryptoUtil.keyPrefix(new Object()) + computeKey();
    }

    /**
     * A 10-character key string is used as is. Any other string is cut into ten 2-character pieces
     * from its first 20 characters, and pieces 0, 2, 4, 6 and 8 are joined: characters 0–1, 4–5,
     * 8–9, 12–13 and 16–17, ten in all. Strings shorter than 20 characters cannot take that path.
     */
    private static String computeKey()
    {
        if (cachedKey != null)
            return cachedKey;
        String letters = AppInfo.getKeyString();
        if (10 == letters.length())
        {
            cachedKey = letters;
            return cachedKey;
        }
        String[] oddChars = new String[10];
        for (int i = 0; i < 10; i++)
        {
            oddChars[i] = letters.substring(i * 2, i * 2 + 2);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(oddChars[0]).append(oddChars[2]).append(oddChars[4]).append(oddChars[6]).append(oddChars[8]);
        
        cachedKey = sb.toString();
        
        return cachedKey;
    }

    public static byte[] transform(byte[] data)
    {
        // ConfigStore.loadBytes parses the output of this call.
        return CryptoUtil.decrypt(data, null);
    }

    public static boolean isAvailable(Context context) {

        // Returns false unless the app is secure; after that, either a pending config update or an
        // enabled layer is enough.
        if (!AppInfo.isSecure())
            return false;
        boolean confUpdate = ConfigState.hasConfigUpdate(context);
        boolean layerEnabled = DisplayInfo.getInstance().isLayerEnabled();
        return (confUpdate || layerEnabled);
    }

    /**
     * True if any of the first six bytes is negative as a signed byte, that is, has its high bit
     * set. If the data is shorter than six bytes or null, the caught exception ends the check and
     * returns false, unless a negative byte came earlier.
     */
    public static boolean hasNegativeHeader(byte[] data) {
        try {
            int count = 6;
            for (int i = 0; i < count; i++) {
                byte c = data[i];
                if (c < 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String resolvePath(String input) {
        // The test is a case-sensitive prefix check on "file". Other inputs come back unchanged.
        if (input.startsWith("file")) {
            return PathResolver.resolve(input);
        } else {
            return input;
        }
    }

    public static boolean checkString(String str) {
        return TextUtil.isValid(str);
    }

    public static String encodeString(String str)
    {
        return TextUtil.encode(str);
    }

    /**
     * The URL is always normalized. Resolution runs only when needResolve is set, and if it throws
     * or returns null the normalized URL is kept.
     */
    public static void processData(DataRequest request)
    {
        if ((request == null) || (request.getUrl() == null)) {
            return;
        }
        request.setUrl(UrlUtil.normalize(request.getUrl()));

        if (!(request.needResolve))
        {
            return;
        }
        String result = null;
        try
        {
            result = resolvePath(request.getUrl());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result != null)
            request.setUrl(result);
    }
}
