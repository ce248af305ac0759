package com.uzmap.pkg.uzkit.fineHttp;

/**
 * Receives the final result of a request, on the main thread.
 */
public interface RequestListener {
    void onResult(Response response);
}
