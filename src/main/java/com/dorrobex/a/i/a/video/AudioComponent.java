/*
 * Registers the "audio" module, which builds an AudioView for each element and gives every view
 * one shared VideoAttributeHandler for attributes and property reads. It also turns script calls
 * and event subscriptions into AudioView methods. The View-typed overrides cast to AudioView and
 * forward to typed overloads, so every view passed in must be an AudioView. New views start 300px
 * by 44px and hidden, and destroying a view goes through the same removal path that releases its
 * player.
 */
package com.dorrobex.a.i.a.video;

import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.InvokeCallback;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

public class AudioComponent extends ViewModule {

    /**
     * Created once per module, so the same handler instance serves every AudioView this module
     * makes.
     */
    private final VideoAttributeHandler attributeHandler;

    public AudioComponent(ComponentContext context) {
        super(context);
        attributeHandler = new VideoAttributeHandler(context);
    }

    @Override
    public View createView(AttributeMap options) {
        return createComponent(options);
    }

    /**
     * The view argument is ignored, so every view gets the shared handler.
     */
    public ComponentHandler2<AudioView> getAttributeHandler(AudioView view) {
        return attributeHandler;
    }

    @Override
    public ComponentHandler2 getHandler(Object view) {
        return getAttributeHandler((AudioView) view);
    }

    @Override
    public Object dispatchProperty(View view, String name,
                                   AttributeMap options, InvokeCallback callback) {
        return dispatchProperty((AudioView) view, name, options, callback);
    }

    public Object dispatchProperty(AudioView audioView, String name,
                                   AttributeMap options, InvokeCallback callback) {
        // Only "play" and "pause" do anything, and any other name is ignored; the result is null
        // in every case.
        switch (name) {
            case "play":
                audioView.play();
                break;
            case "pause":
                audioView.pause();
                break;
        }
        return null;
    }

    /**
     * These are the names exposed to scripts through getBridgeObject. Each one needs a matching
     * case in dispatchProperty, or a script call to it does nothing.
     */
    private static String[] METHODS = new String[]{"play", "pause"};

    @Override
    public final Object getBridgeObject() {
        return ComponentBuilder.buildJsMethods(METHODS);
    }

    @Override
    public String getName() {
        return "audio";
    }

    @Override
    public void applyEvent(String name, View view,
                           String event, boolean register) {
        applyEvent(name, (AudioView) view, event, register);
    }

    public void applyEvent(String name, AudioView audioView,
                           String event, boolean register) {
        // register is passed straight through, so the same event name both adds and removes a
        // listener. Names not listed here fall back to the base module's event handling.
        switch (event) {
            case "play":
                audioView.listenPlay(register);
                break;
            case "pause":
                audioView.listenPause(register);
                break;
            case "ended":
                audioView.listenEnded(register);
                break;
            case "timeupdate":
                audioView.listenTimeUpdate(register);
                break;
            case "waiting":
                audioView.listenWaiting(register);
                break;
            case "error":
                audioView.listenError(register);
                break;
            case "progress":
                audioView.listenProgress(register);
                break;
            default:
                super.applyEvent(name, audioView, event, register);
        }
    }

    @Override
    public AttributeMap getDefaultOptions() {
        // Builds a new map on each call, so a caller's changes never reach other views. Display
        // starts as "none", and setting the controls attribute is what makes the view visible.
        AttributeMap options = new AttributeMap();
        options.set("width", "300px");
        options.set("height", "44px");
        options.set("display", "none");
        return options;
    }

    public AudioView createComponent(AttributeMap attributes) {
        return new AudioView(getFrameworkContext());
    }

    @Override
    public void removeView(View view) {
        removeView((AudioView) view);
    }

    /**
     * Both removeView and destroy release the player.
     */
    public void removeView(AudioView audioView) {
        audioView.release();
        super.removeView(audioView);
    }

    @Override
    public void destroy(Object view) {
        // Because this routes through removeView, a destroyed view is also removed by the base
        // module, not only released.
        removeView((AudioView) view);
    }

}
