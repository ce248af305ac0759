package com.uzmap.pkg.uzcore.security;

import android.net.Uri;

import com.uzmap.pkg.uzcore.storage.FileStorage;

/** Turns a file url into a file path; a relative path is taken under the widgets' root. */
public class PathResolver {

    public static String resolve(String url) {
        String path = url.startsWith("file://") ? url.substring(7) : url.substring(5);
        path = Uri.decode(path);
        if (path.startsWith("/"))
            return path;
        return FileStorage.getInstance().getRootPath() + path;
    }
}
