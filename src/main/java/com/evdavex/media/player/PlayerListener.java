/*
 * Receiver of MediaPlayerWrapper's events; the value onInfo returns becomes the answer to the
 * player's own info callback.
 */
package com.evdavex.media.player;

/**
 * The MediaPlayer's callbacks in one interface; an error arrives as a message.
 */
public interface PlayerListener {
    void onPrepared();

    boolean onInfo(int what, int extra);

    void onError(String error);

    void onCompletion();

    void onSeekComplete();

    void onBufferingUpdate(int percent);
}
