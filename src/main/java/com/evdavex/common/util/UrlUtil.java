package com.evdavex.common.util;

import java.util.ArrayList;

/** Url clean-up. */
public class UrlUtil {

    /**
     * Trims, turns backslashes into slashes and removes "." and ".." segments from the path;
     * scheme, host, query and fragment are kept as they are.
     */
    public static String normalize(String url) {
        if (url == null)
            return null;
        String u = url.trim().replace('\\', '/');
        int start = u.indexOf("://");
        // The path starts at the first slash after "://", or at index 0 when there is no scheme; a
        // url with no slash after the host is returned trimmed.
        start = start < 0 ? 0 : u.indexOf('/', start + 3);
        if (start < 0)
            return u;
        int end = u.length();
        for (char c : new char[] {'?', '#'}) {
            int i = u.indexOf(c, start);
            if (i >= 0 && i < end)
                end = i;
        }
        // A limit of -1 keeps empty segments, so a leading slash gives an empty first segment and
        // a trailing slash an empty last one.
        String[] segments = u.substring(start, end).split("/", -1);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < segments.length; i++) {
            String s = segments[i];
            if (".".equals(s) || "..".equals(s)) {
                int n = out.size();
                if ("..".equals(s)) {
                    if (n > 0 && !(n == 1 && out.get(0).isEmpty()) && !"..".equals(out.get(n - 1)))
                        out.remove(n - 1);
                    else if (n == 0 || !out.get(0).isEmpty())
                        out.add("..");
                }
                // A dot segment at the end leaves a trailing slash: "a/b/.." gives "a/".
                if (i == segments.length - 1)
                    out.add("");
            } else {
                out.add(s);
            }
        }
        return u.substring(0, start) + String.join("/", out) + u.substring(end);
    }
}
