package com.dorrobex.a.i.a.video;

import android.net.Uri;
import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.dorrobex.ui.component.ComponentBuilder;
import com.evdavex.common.util.StringUtil;

/**
 * Handles attributes and readable properties for AudioView.
 */
public class VideoAttributeHandler extends ViewComponent<AudioView> {

    public VideoAttributeHandler(ComponentContext context) {
        super(context);
    }

    private Object getPlaybackRate(AudioView videoView) {
        return videoView.getSpeed();
    }

    private Object getCurrentTime(AudioView videoView) {
        return videoView.getCurrentTime();
    }

    private Object getDuration(AudioView videoView) {
        return videoView.getDuration();
    }

    private void applySource(AudioView videoView, AttributeMap attributes) {
        if (attributes.has("src")) {
            String uriString = attributes.getString("src");
            // An empty src or an unresolved bind expression clears the source (null) rather than
            // being parsed as a URI.
            videoView.setSource((StringUtil.isEmpty(uriString) || ComponentBuilder.isBindExpression(uriString)) ? null : parseUri(uriString));
        }
    }

    /**
     * Relative URIs are resolved through the context's URL resolver; absolute ones are used as
     * they are.
     */
    private Uri parseUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        if (uri.isRelative()) {
            uri = Uri.parse(getContext().getResolver().resolve(uriString));
        }
        return uri;
    }

    private void applyAutoPlay(AudioView videoView, AttributeMap attributes) {
        Boolean autoPlay = attributes.getBoolean("autoplay");
        if (autoPlay != null) {
            videoView.setAutoPlay(autoPlay);
        }
    }

    private void applyControls(AudioView videoView, AttributeMap attributes) {
        Boolean controls = attributes.getBoolean("controls");
        if (controls != null) {
            videoView.setControls(controls);
            // Controls also govern visibility: false sets GONE, which takes the view out of
            // layout. The display mode is kept in step.
            if (controls) {
                getStyle(videoView).setDisplay(0);
                videoView.setVisibility(View.VISIBLE);
            } else {
                getStyle(videoView).setDisplay(1);
                videoView.setVisibility(View.GONE);
            }
            videoView.requestLayout();
        }
    }

    private void applyLoop(AudioView videoView, AttributeMap attributes) {
        Boolean loop = attributes.getBoolean("loop");
        if (loop != null) {
            videoView.setLoop(loop);
        }
    }

    private void applyMuted(AudioView videoView, AttributeMap attributes) {
        Boolean muted = attributes.getBoolean("muted");
        if (muted != null) {
            videoView.setMuted(muted);
        }
    }

    private void applyCurrentTime(AudioView videoView, AttributeMap attributes) {
        Integer seekTo = attributes.getInteger("currentTime");
        if (seekTo != null) {
            // The attribute is in seconds and the player takes milliseconds: 5 becomes 5000.
            // Values above 2147483 overflow int.
            videoView.seekTo(seekTo * 1000);
        }
    }

    private void applyPlaybackRate(AudioView videoView, AttributeMap attributes) {
        Float playbackRate = attributes.getFloat("playbackRate");
        if (playbackRate != null) {
            videoView.setPlaybackRate(playbackRate);
        }
    }

    @Override
    public Object getProperty(AudioView videoView, String name) {
        // Readers use "speed", while the matching attribute is "playbackRate".
        switch (name) {
            case "speed":
                return getPlaybackRate(videoView);
            case "currentTime":
                return getCurrentTime(videoView);
            case "duration":
                return getDuration(videoView);
            default:
                return super.getProperty(videoView, name);
        }
    }

    @Override
    public void applyAttributes(AudioView videoView, AttributeMap attributes) {
        // Keys are applied in keySet iteration order. Keys without a case are ignored.
        for (String key : attributes.keySet()) {
            applyAttribute(key, attributes, videoView);
        }
    }

    protected void applyAttribute(String key, AttributeMap attributes, AudioView videoView) {
        switch (key) {
            case "src":
                applySource(videoView, attributes);
                break;
            case "controls":
                applyControls(videoView, attributes);
                break;
            case "autoplay":
                applyAutoPlay(videoView, attributes);
                break;
            case "loop":
                applyLoop(videoView, attributes);
                break;
            case "muted":
                applyMuted(videoView, attributes);
                break;
            case "currentTime":
                applyCurrentTime(videoView, attributes);
                break;
            case "playbackRate":
                applyPlaybackRate(videoView, attributes);
                break;
        }
    }

}
