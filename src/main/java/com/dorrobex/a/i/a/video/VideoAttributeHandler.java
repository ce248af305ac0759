/*
 * Applies an element's attribute map to an AudioView and answers property reads from it.
 * applyAttributes walks every key, and applyAttribute sends each known key to a setter that reads
 * its own value back from the map. Unknown keys are ignored, and a value that comes back null
 * changes nothing. Reads and writes use different names for the rate: it is read as "speed" but
 * written as "playbackRate".
 */
package com.dorrobex.a.i.a.video;

import android.net.Uri;
import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewComponent;
import com.dorrobex.ui.component.ComponentBuilder;
import com.evdavex.common.util.StringUtil;

public class VideoAttributeHandler extends ViewComponent<AudioView> {

    public VideoAttributeHandler(ComponentContext context) {
        super(context);
    }

    private Object getPlaybackRate(AudioView audioView) {
        return audioView.getSpeed();
    }

    private Object getCurrentTime(AudioView audioView) {
        return audioView.getCurrentTime();
    }

    private Object getDuration(AudioView audioView) {
        return audioView.getDuration();
    }

    private void applySource(AudioView audioView, AttributeMap attributes) {
        if (attributes.has("src")) {
            String uriString = attributes.getString("src");
            // An empty value or a bind expression clears the source with null instead of being
            // parsed.
            audioView.setSource((StringUtil.isEmpty(uriString) || ComponentBuilder.isBindExpression(uriString)) ? null : parseUri(uriString));
        }
    }

    private Uri parseUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        // A relative string such as "music/a.mp3" has no scheme, so it is resolved through the
        // context's resolver and the result is parsed again. A URI that has a scheme is used as it
        // is.
        if (uri.isRelative()) {
            uri = Uri.parse(getContext().getResolver().resolve(uriString));
        }
        return uri;
    }

    private void applyAutoPlay(AudioView audioView, AttributeMap attributes) {
        Boolean autoPlay = attributes.getBoolean("autoplay");
        if (autoPlay != null) {
            audioView.setAutoPlay(autoPlay);
        }
    }

    private void applyControls(AudioView audioView, AttributeMap attributes) {
        Boolean controls = attributes.getBoolean("controls");
        if (controls != null) {
            audioView.setControls(controls);
            // The style display value and the view visibility are always set together: 0 with
            // VISIBLE when controls are on, and 1 with GONE when they are off.
            if (controls) {
                getStyle(audioView).setDisplay(0);
                audioView.setVisibility(View.VISIBLE);
            } else {
                getStyle(audioView).setDisplay(1);
                audioView.setVisibility(View.GONE);
            }
            // Either branch can change the view's size, so a layout pass is requested after both.
            audioView.requestLayout();
        }
    }

    private void applyLoop(AudioView audioView, AttributeMap attributes) {
        Boolean loop = attributes.getBoolean("loop");
        if (loop != null) {
            audioView.setLoop(loop);
        }
    }

    private void applyMuted(AudioView audioView, AttributeMap attributes) {
        Boolean muted = attributes.getBoolean("muted");
        if (muted != null) {
            audioView.setMuted(muted);
        }
    }

    private void applyCurrentTime(AudioView audioView, AttributeMap attributes) {
        Integer seekTo = attributes.getInteger("currentTime");
        if (seekTo != null) {
            // The attribute holds whole seconds and the view seeks in milliseconds, so currentTime
            // 5 seeks to 5000.
            audioView.seekTo(seekTo * 1000);
        }
    }

    private void applyPlaybackRate(AudioView audioView, AttributeMap attributes) {
        Float playbackRate = attributes.getFloat("playbackRate");
        if (playbackRate != null) {
            audioView.setPlaybackRate(playbackRate);
        }
    }

    @Override
    public Object getProperty(AudioView audioView, String name) {
        // Names other than these three fall through to the base component.
        switch (name) {
            case "speed":
                return getPlaybackRate(audioView);
            case "currentTime":
                return getCurrentTime(audioView);
            case "duration":
                return getDuration(audioView);
            default:
                return super.getProperty(audioView, name);
        }
    }

    @Override
    public void applyAttributes(AudioView audioView, AttributeMap attributes) {
        // Keys are applied in the map's iteration order, and each key is handled on its own.
        for (String key : attributes.keySet()) {
            applyAttribute(key, attributes, audioView);
        }
    }

    /**
     * Each setter reads its value from the map under the same key used for this case, so a renamed
     * case must also rename the lookup inside its setter.
     */
    protected void applyAttribute(String key, AttributeMap attributes, AudioView audioView) {
        switch (key) {
            case "src":
                applySource(audioView, attributes);
                break;
            case "controls":
                applyControls(audioView, attributes);
                break;
            case "autoplay":
                applyAutoPlay(audioView, attributes);
                break;
            case "loop":
                applyLoop(audioView, attributes);
                break;
            case "muted":
                applyMuted(audioView, attributes);
                break;
            case "currentTime":
                applyCurrentTime(audioView, attributes);
                break;
            case "playbackRate":
                applyPlaybackRate(audioView, attributes);
                break;
        }
    }

}
