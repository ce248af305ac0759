/*
 * Wraps a MediaPlayerWrapper that is created lazily and acts as the player behind a
 * MediaController. Settings such as the source, loop, volume and a pending seek are kept in
 * fields. prepare pushes them into the wrapper when it creates it on the first start, and setters
 * forward them at once when a wrapper already exists. While playing, a Handler re-posts
 * progressRunnable on each whole second to report progress in seconds, and wrapper callbacks are
 * passed on to the PlaybackListener. release drops the wrapper and clears the prepared flag, so
 * the next start builds a new one.
 */
package com.dorrobex.a.i.a.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrobex.core.component.widget.media.controller.MediaController;
import com.evdavex.media.player.MediaPlayerWrapper;
import com.evdavex.media.player.PlayerListener;

class VideoPlayer implements MediaController.PlayerControl {

    private final Context context;
    private MediaPlayerWrapper player;
    private Uri sourceUri;
    private PlaybackListener listener;
    private MediaController controller;
    Float playbackRate;
    boolean autoPlay = true;
    boolean controls;
    boolean loop;
    private float volume = 1.0f;
    /**
     * Holds a seek in milliseconds that was requested before the wrapper existed. prepare applies
     * it and resets it, and 0 means no seek is pending.
     */
    private int pendingPosition;
    /**
     * Created on the first progress post and bound to that thread's looper, so every later
     * progress run happens on that thread.
     */
    private Handler handler;
    /**
     * Guards prepare so that repeated start calls reuse the same wrapper; release resets it.
     */
    private boolean prepared;

    VideoPlayer(Context context) {
        this.context = context;
    }

    private void notifyProgress(int progress, int duration) {
        // Read once into a local, so a setListener call between the check and the call cannot
        // leave the code calling a null reference.
        PlaybackListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(progress, duration);
        }
    }

    private void postProgress(long delay) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        handler.postDelayed(progressRunnable, delay);
    }

    private void attachController() {
        if (controller != null) {
            controller.setPlayer(this);
            controller.setEnabled(true);
            controller.show();
        }
    }

    private void prepare() {
        if (prepared) {
            return;
        }
        this.prepared = true;
        player = new MediaPlayerWrapper(context);
        player.setListener(playerListener);
        player.setLooping(loop);
        player.setVolume(volume);
        if (sourceUri != null) {
            player.setDataSource(sourceUri);
        }
        // The seek happens after the data source is set, and the field is cleared afterwards so a
        // later prepare does not seek again.
        if (pendingPosition != 0) {
            player.seekTo(pendingPosition);
            pendingPosition = 0;
        }
    }

    private int updateProgress() {
        if (this.player == null) {
            return 0;
        }
        int progress = getCurrentPosition();
        int duration = getDuration();
        // A duration of 0 or less suppresses the report. Reported values are whole seconds, so
        // 12345 ms of 60000 becomes onProgress(12, 60).
        if (duration > 0) {
            notifyProgress(progress / 1000, duration / 1000);
        }
        return progress;
    }

    private void stopProgress() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    public void start() {
        prepare();
        player.start();
        // A delay of 0 sends the first report right away, and the runnable keeps re-posting itself
        // from there.
        postProgress(0);
    }

    @Override
    public void seekTo(int millis) {
        if (player != null) {
            player.seekTo(millis);
        } else {
            // There is no wrapper yet, so the position waits for prepare to apply it.
            pendingPosition = millis;
        }
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercent() {
        return player != null ? player.getBufferPercentage() : 0;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    public final void setSource(Uri uri) {
        this.sourceUri = uri;
        if (player != null) {
            player.setDataSource(uri);
        }
    }

    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public final void setController(MediaController controller) {
        if (controller != null) {
            bindController(controller);
        } else {
            bindController(null);
        }
    }

    public void bindController(MediaController controller) {
        // The previous controller is detached before the swap. attachController skips null, so
        // binding null only detaches.
        if (this.controller != null) {
            this.controller.detach();
        }
        this.controller = controller;
        attachController();
    }

    public final void setPlaybackRate(Float playbackRate) {
        this.playbackRate = playbackRate;
    }

    public final void setControls(boolean controls) {
        this.controls = controls;
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public final void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public final float getVolume() {
        return volume;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public final void stop() {
        if (player != null) {
            player.stop();
        }
        // Progress callbacks are cancelled even when no wrapper exists.
        stopProgress();
    }

    public final void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared so the next start runs prepare again and builds a fresh wrapper from the stored
        // settings.
        prepared = false;
    }

    // Reports progress and reschedules itself at the next full second while playing
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = updateProgress();
            if (isPlaying()) {
                // At 12345 ms the remainder is 345, so the next run comes 655 ms later, at 13000.
                // Once playback stops, nothing is re-posted.
                postProgress(1000 - progress % 1000);
            }
        }
    };

    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            // The controller is attached again once the media is prepared, before the listener
            // hears of it.
            attachController();
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }

        @Override
        public void onError(String error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onCompletion() {
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onSeekComplete() {
            if (listener != null) {
                listener.onSeekComplete();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }
        }
    };

}
