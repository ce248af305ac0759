/*
 * Wraps a VideoPlayer with a MediaController overlay and relays the player's callbacks to script
 * as events. The view registers itself as the player's PlaybackListener. Each callback checks its
 * own listen flag before send looks up the EventCallback registered for this view. The script
 * setters forward to the player, and play and pause also fire their events, whether started by
 * script or by the controller's toggle.
 */
package com.dorrobex.a.i.a.video;

import android.net.Uri;
import android.widget.FrameLayout;

import com.dorrobex.core.component.widget.media.controller.MediaController;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.EventCallback;

/**
 * The audio component's view: a control bar over the VideoPlayer it owns. Times read by script
 * are in seconds; the events play, pause, ended, timeupdate, waiting, error and progress are sent
 * while listened to.
 */
public class AudioView extends FrameLayout implements PlaybackListener {
    private final ComponentContext context;
    private final VideoPlayer player;
    private final MediaController controller;
    /**
     * Holds the last source set, which setAutoPlay needs to know whether there is anything to
     * start.
     */
    private Uri source;
    private boolean autoPlay;
    private boolean play;
    private boolean pause;
    private boolean ended;
    private boolean timeUpdate;
    private boolean waiting;
    private boolean error;
    private boolean progress;

    public AudioView(ComponentContext context) {
        super(context.getContext());
        this.context = context;
        player = new VideoPlayer(context.getContext());
        player.setListener(this);
        controller = new MediaController(context.getContext());
        // the bar plays and pauses as the script does, with the same events
        controller.setPlayToggle(playing -> {
            if (playing) {
                pause();
            } else {
                play();
            }
        });
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setController(controller);
    }

    public void play() {
        player.start();
        // The play event fires as soon as start returns, without waiting for onPrepared.
        send(play, "play", null);
    }

    public void pause() {
        player.pause();
        send(pause, "pause", null);
    }

    public void release() {
        player.release();
    }

    public void setSource(Uri uri) {
        source = uri;
        player.setSource(uri);
        // With autoplay on, a new non-null source starts at once; a null source never triggers
        // play.
        if (autoPlay && uri != null) {
            play();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        player.setAutoPlay(autoPlay);
        // Turning autoplay on with a source already set starts playback, unless the player reports
        // it is already playing. This avoids restarting it or announcing play twice.
        if (autoPlay && source != null && !player.isPlaying()) {
            play();
        }
    }

    public void setControls(boolean controls) {
        player.setControls(controls);
        controller.setEnabled(controls);
    }

    public void setLoop(boolean loop) {
        player.setLoop(loop);
    }

    public void setMuted(boolean muted) {
        // Muting sets the volume to zero and unmuting sets it to full; any earlier level is not
        // remembered.
        player.setVolume(muted ? 0f : 1f);
    }

    /**
     * Takes milliseconds, while getCurrentTime and getDuration report seconds.
     */
    public void seekTo(int millis) {
        player.seekTo(millis);
    }

    public void setPlaybackRate(Float rate) {
        player.setPlaybackRate(rate);
    }

    public float getSpeed() {
        // A rate that was never set (null) reads as normal speed, 1.
        return player.playbackRate != null ? player.playbackRate : 1f;
    }

    public double getCurrentTime() {
        // Converts milliseconds to seconds: 2500 becomes 2.5.
        return player.getCurrentPosition() / 1000.0;
    }

    public double getDuration() {
        return player.getDuration() / 1000.0;
    }

    public void listenPlay(boolean enable) {
        play = enable;
    }

    public void listenPause(boolean enable) {
        pause = enable;
    }

    public void listenEnded(boolean enable) {
        ended = enable;
    }

    public void listenTimeUpdate(boolean enable) {
        timeUpdate = enable;
    }

    public void listenWaiting(boolean enable) {
        waiting = enable;
    }

    public void listenError(boolean enable) {
        error = enable;
    }

    public void listenProgress(boolean enable) {
        progress = enable;
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onProgress(int seconds, int durationSeconds) {
        if (timeUpdate) {
            AttributeMap data = new AttributeMap();
            // Values arrive from the player in whole seconds and go out unchanged.
            data.set("currentTime", seconds);
            data.set("duration", durationSeconds);
            // Passes true because the timeUpdate flag was already checked above; the error and
            // progress handlers do the same.
            send(true, "timeupdate", data);
        }
    }

    @Override
    public void onError(String message) {
        if (error) {
            AttributeMap data = new AttributeMap();
            data.set("errMsg", message);
            send(true, "error", data);
        }
    }

    @Override
    public void onCompletion() {
        send(ended, "ended", null);
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (progress) {
            AttributeMap data = new AttributeMap();
            data.set("buffered", percent);
            send(true, "progress", data);
        }
    }

    private void send(boolean listened, String event, Object data) {
        if (!listened) {
            return;
        }
        // The callback is looked up on every send, so a view with no registered callback drops the
        // event silently.
        EventCallback callback = context.getEventRegistry().findCallback(this);
        if (callback != null) {
            callback.dispatch(event, data);
        }
    }
}
