/*
 * Builds the table from type name to module. The constructor creates each module with the shared
 * context and files it under its getName(). Lookups by type name return that module, also typed as
 * the ComponentHandler through which views are built. Registration order is kept, and a later
 * module with a name already present takes that name over.
 */
package com.dorrobex.ui.module;

import com.dorrobex.a.i.a.canvas.CanvasModule;
import com.dorrobex.a.i.a.grid.GridViewComponent;
import com.dorrobex.a.i.a.image.ImageViewComponent;
import com.dorrobex.a.i.a.imagebitmap.ImageBitmapModule;
import com.dorrobex.a.i.a.video.AudioComponent;
import com.dorrobex.a.i.movable.MovableAreaComponent;
import com.dorrobex.a.i.movable.MovableViewComponent;
import com.dorrobex.a.i.navigator.NavigatorComponent;
import com.dorrobex.core.component.widget.button.ButtonModule;
import com.dorrobex.core.component.widget.view.ViewComponent;
import com.dorrobex.dialog.DialogModule;
import com.dorrobex.frame.FrameGroupModule;
import com.dorrobex.frame.FrameModule;
import com.dorrobex.picker.PickerComponent;
import com.dorrobex.picker.SelectComponent;
import com.dorrobex.text.style2.TextViewComponent;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.checkable.CheckableComponent;
import com.dorrobex.ui.handler.ComponentHandler;
import com.dorrobex.ui.input.text.InputComponent;
import com.dorrobex.view.animation.AnimationModule;
import com.dorrobex.view.form.FormComponent;
import com.dorrobex.view.heading.HeadingFiveComponent;
import com.dorrobex.view.heading.HeadingFourComponent;
import com.dorrobex.view.heading.HeadingOneComponent;
import com.dorrobex.view.heading.HeadingSixComponent;
import com.dorrobex.view.heading.HeadingThreeComponent;
import com.dorrobex.view.heading.HeadingTwoComponent;
import com.dorrobex.view.paragraph.ParagraphComponent;
import com.dorrobex.view.safearea.SafeAreaComponent;
import com.dorrobex.view.scroll.ScrollViewComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every module of the project under its getName().
 */
public class ModuleRegistry {

    /**
     * A LinkedHashMap, so iteration follows registration order, and replacing an existing name
     * keeps its original position.
     */
    private final Map<String, ModuleBase> modules = new LinkedHashMap<>();

    public ModuleRegistry(ComponentContext context) {
        register(new ViewComponent(context));
        register(new NavigatorComponent(context));
        register(new MovableAreaComponent(context));
        register(new MovableViewComponent(context));
        register(new AudioComponent(context));
        register(new ImageViewComponent(context));
        register(new GridViewComponent(context));
        register(new ImageBitmapModule(context));
        register(new CanvasModule(context));
        register(new DialogModule(context));
        register(new FrameModule(context));
        register(new FrameGroupModule(context));
        register(new TextViewComponent(context));
        register(new HeadingOneComponent(context));
        register(new HeadingTwoComponent(context));
        register(new HeadingThreeComponent(context));
        register(new HeadingFourComponent(context));
        register(new HeadingFiveComponent(context));
        register(new HeadingSixComponent(context));
        register(new ParagraphComponent(context));
        register(new InputComponent(context));
        register(new ButtonModule(context));
        // The two CheckableComponent instances differ only by the flag; both stay in the table
        // only if their getName results differ, otherwise the second replaces the first.
        register(new CheckableComponent(context, false));
        register(new CheckableComponent(context, true));
        register(new FormComponent(context));
        register(new SafeAreaComponent(context));
        register(new PickerComponent(context));
        register(new SelectComponent(context));
        register(new AnimationModule(context));
        register(new ScrollViewComponent(context));
    }

    public void register(ModuleBase module) {
        // getName is called once here, so the key is the name the module reports at registration.
        modules.put(module.getName(), module);
    }

    public ModuleBase getModule(String type) {
        // Null for a type that nothing was registered under; getHandler passes that null on.
        return modules.get(type);
    }

    public ComponentHandler getHandler(String type) {
        return getModule(type);
    }
}
