/*
 * AudioView implements this and turns the progress, error, completion and buffering callbacks into
 * script events.
 */
package com.dorrobex.a.i.a.video;

/**
 * What VideoPlayer reports outward; progress comes in whole seconds.
 */
public interface PlaybackListener {
    void onPrepared();

    void onProgress(int seconds, int durationSeconds);

    void onError(String error);

    void onCompletion();

    void onSeekComplete();

    void onBufferingUpdate(int percent);
}
