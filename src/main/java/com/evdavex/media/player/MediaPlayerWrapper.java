/*
 * Wraps a lazily created MediaPlayer with flags that track whether it is idle, preparing, prepared
 * or stopped, and routes each public call by those flags. Until preparation finishes, a start or
 * seek is stored and replayed by the prepared callback, and queries return defaults. Looping and
 * volume are kept here and applied to every new source.
 */
package com.evdavex.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * An android.media.MediaPlayer that prepares itself after setDataSource, keeps a start issued
 * before it is prepared (and counts it as playing), prepares again for a start after stop, and
 * reports to one PlayerListener.
 */
public class MediaPlayerWrapper {
    private final Context context;
    private MediaPlayer player;
    private PlayerListener listener;
    /**
     * At most one of prepared, preparing and stopped is true; all false means there is no playable
     * source.
     */
    private boolean prepared;
    private boolean preparing;
    private boolean stopped;
    private boolean startPending;
    /**
     * A seek requested before preparation, replayed in onPrepared; -1 means none.
     */
    private int pendingSeek = -1;
    private int bufferPercent;
    private boolean looping;
    private float volume = 1f;

    public MediaPlayerWrapper(Context context) {
        this.context = context;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(Uri uri) {
        if (player == null) {
            player = new MediaPlayer();
            bindListeners(player);
        } else {
            // reset returns the player to idle, the only state in which MediaPlayer accepts a new
            // data source.
            player.reset();
        }
        prepared = false;
        preparing = false;
        stopped = false;
        bufferPercent = 0;
        // A null uri leaves the player idle and cancels any pending start, so start does nothing
        // until a new source is set.
        if (uri == null) {
            startPending = false;
            return;
        }
        try {
            player.setDataSource(context, uri);
            player.setLooping(looping);
            player.setVolume(volume, volume);
            preparing = true;
            // startPending survives a successful switch: a start issued while the old source was
            // preparing plays the new one once it is ready.
            player.prepareAsync();
        } catch (Exception e) {
            startPending = false;
            notifyError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void bindListeners(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                // The stored seek runs before the listener and the start, so playback begins at
                // the requested position.
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                if (listener != null) {
                    listener.onPrepared();
                }
                // Checked after the listener returns, so a pause called inside onPrepared cancels
                // the pending start.
                if (startPending) {
                    startPending = false;
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                startPending = false;
                notifyError("MediaPlayer error " + what + ", " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with onCompletion.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener != null && listener.onInfo(what, extra);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
    }

    private void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    /**
     * In the idle state, with no source or after a failed setDataSource, no branch applies and
     * start does nothing.
     */
    public void start() {
        if (prepared) {
            player.start();
        } else if (preparing) {
            startPending = true;
        } else if (stopped) {
            stopped = false;
            preparing = true;
            startPending = true;
            player.prepareAsync();
        }
    }

    public void pause() {
        startPending = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        startPending = false;
        // While preparing, stop only cancels the pending start; preparation still completes and
        // onPrepared fires.
        if (prepared) {
            player.stop();
            prepared = false;
            stopped = true;
        }
    }

    public void seekTo(int millis) {
        if (prepared) {
            player.seekTo(millis);
        } else {
            pendingSeek = millis;
        }
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        // A pending start counts as playing, so the state reads as playing between start and
        // onPrepared.
        return startPending || (prepared && player.isPlaying());
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        preparing = false;
        stopped = false;
        startPending = false;
    }
}
