/*
 * Builds a horizontal bar with a play/pause button, a seek bar and a time label, and uses it to
 * drive whatever PlayerControl it is given. All visible state comes from refresh(), which reads
 * the player fresh each time it runs. show() starts a refresher that runs refresh() once a second
 * while a player is set and the bar is visible; detach() stops it and drops the player. A tap on
 * the play button either toggles the player directly or passes the decision to a PlayToggle when
 * one is set. Seek-bar drags go straight to seekTo when the player allows seeking, and without a
 * player the bar shows play and 00:00/00:00.
 */
package com.dorrobex.core.component.widget.media.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * An inline control bar: play/pause, a seek bar and the time, for the player it is given.
 */
public class MediaController extends LinearLayout {

    /** What the bar drives; times in milliseconds. */
    public interface PlayerControl {
        void start();

        void pause();

        void seekTo(int millis);

        int getDuration();

        int getCurrentPosition();

        boolean isPlaying();

        /**
         * Read as a percent of the duration: refresh multiplies the duration by it and divides by
         * 100 for the secondary progress, so 50 with a 60000 ms duration marks 30000.
         */
        int getBufferPercent();

        /**
         * When false, dragging still moves the seek bar thumb, but the new position is never
         * passed to seekTo.
         */
        boolean canSeek();
    }

    /** Takes the play button's tap in the player's stead (playing: whether the player plays). */
    public interface PlayToggle {
        void toggle(boolean playing);
    }

    private PlayerControl player;
    private PlayToggle playToggle;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final TextView timeView;
    /**
     * Reposts itself only while a player is set and the bar is VISIBLE; once either fails the
     * chain simply ends, and only show() starts it again.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (player != null && getVisibility() == VISIBLE) {
                postDelayed(this, 1000);
            }
        }
    };

    public MediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setBackground(null);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (playToggle != null) {
                    // The toggle receives the state before the tap and acts on its own; in that
                    // case the player is neither started nor paused here.
                    playToggle.toggle(player.isPlaying());
                } else if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Updates the icon at once instead of waiting up to a second for the refresher.
                refresh();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls refresh makes, which would otherwise
                // seek the player to its own position every second.
                if (fromUser && player != null && player.canSeek()) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        timeView = new TextView(context);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 gives the seek bar all the room the button and the time label
        // leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Paints the empty state (play icon, 00:00/00:00) before any player is set.
        refresh();
    }

    /**
     * Setting a player does not start refreshing; show() has to be called for that.
     */
    public void setPlayer(PlayerControl player) {
        this.player = player;
    }

    public void setPlayToggle(PlayToggle playToggle) {
        this.playToggle = playToggle;
    }

    /**
     * View.setEnabled does not reach children, so the button and seek bar are switched explicitly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        playButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing first keeps repeated show() calls from running several refresher chains at
        // once.
        removeCallbacks(refresher);
        post(refresher);
    }

    /** Lets go of the player and stops refreshing. */
    public void detach() {
        removeCallbacks(refresher);
        // A refresher that is already running then sees null and does not repost; the refresh
        // below resets the bar to play and 00:00/00:00.
        player = null;
        refresh();
    }

    private void refresh() {
        boolean playing = player != null && player.isPlaying();
        int duration = player != null ? player.getDuration() : 0;
        int position = player != null ? player.getCurrentPosition() : 0;
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // A negative duration becomes a max of 0.
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(position);
        // Integer arithmetic: a duration of 60000 at 25 percent gives 15000.
        seekBar.setSecondaryProgress(player != null ? duration * player.getBufferPercent() / 100 : 0);
        timeView.setText(format(position) + "/" + format(duration));
    }

    /**
     * Minutes do not wrap at an hour: 3725000 ms is 3725 s, so "62:05"; negative input shows
     * 00:00, and Locale.US keeps the digits ASCII.
     */
    private static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
