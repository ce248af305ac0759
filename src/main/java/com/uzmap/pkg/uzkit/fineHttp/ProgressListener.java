package com.uzmap.pkg.uzkit.fineHttp;

import org.json.JSONObject;

/**
 * Also receives progress reports while a body is sent or received, on the main thread. status is
 * 0 for every report (the transfer still runs); the final result follows through onResult. The
 * object holds "progress" (percent), "fileSize" (total bytes, -1 when unknown) and "state" (0).
 */
public interface ProgressListener extends RequestListener {
    void onProgress(int status, JSONObject progress);
}
