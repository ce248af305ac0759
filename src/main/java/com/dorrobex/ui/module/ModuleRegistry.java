package com.dorrobex.ui.module;

import com.dorrobex.core.component.widget.view.ViewComponent;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.handler.ComponentHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every module of the project under its getName().
 */
public class ModuleRegistry {

    private final Map<String, ModuleBase> modules = new LinkedHashMap<>();

    public ModuleRegistry(ComponentContext context) {
        register(new ViewComponent(context));
        register(new com.dorrobex.a.i.navigator.NavigatorComponent(context));
        register(new com.dorrobex.a.i.movable.MovableAreaComponent(context));
        register(new com.dorrobex.a.i.movable.MovableViewComponent(context));
        register(new com.dorrobex.a.i.a.video.AudioComponent(context));
        register(new com.dorrobex.a.i.a.image.ImageViewComponent(context));
        register(new com.dorrobex.a.i.a.grid.GridViewComponent(context));
        register(new com.dorrobex.a.i.a.imagebitmap.ImageBitmapModule(context));
        register(new com.dorrobex.dialog.DialogModule(context));
        register(new com.dorrobex.frame.FrameModule(context));
        register(new com.dorrobex.frame.FrameGroupModule(context));
        register(new com.dorrobex.text.style2.TextViewComponent(context));
        register(new com.dorrobex.view.heading.HeadingOneComponent(context));
        register(new com.dorrobex.view.heading.HeadingTwoComponent(context));
        register(new com.dorrobex.view.heading.HeadingThreeComponent(context));
        register(new com.dorrobex.view.heading.HeadingFourComponent(context));
        register(new com.dorrobex.view.heading.HeadingFiveComponent(context));
        register(new com.dorrobex.view.heading.HeadingSixComponent(context));
        register(new com.dorrobex.view.paragraph.ParagraphComponent(context));
        register(new com.dorrobex.ui.input.text.InputComponent(context));
        register(new com.dorrobex.core.component.widget.button.ButtonModule(context));
        register(new com.dorrobex.ui.checkable.CheckableComponent(context, false));
        register(new com.dorrobex.ui.checkable.CheckableComponent(context, true));
        register(new com.dorrobex.view.form.FormComponent(context));
        register(new com.dorrobex.view.safearea.SafeAreaComponent(context));
        register(new com.dorrobex.picker.PickerComponent(context));
        register(new com.dorrobex.picker.SelectComponent(context));
        register(new com.dorrobex.view.animation.AnimationModule(context));
        register(new com.dorrobex.view.scroll.ScrollViewComponent(context));
    }

    public void register(ModuleBase module) {
        modules.put(module.getName(), module);
    }

    public ModuleBase getModule(String type) {
        return modules.get(type);
    }

    public ComponentHandler getHandler(String type) {
        return getModule(type);
    }
}
