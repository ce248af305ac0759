/*
 * Applies a map of layout attributes to an Android view in two stages, both run by apply. First,
 * dispatchAttribute routes each key: parent, enabled, disabled, hidden, scope and data- keys act
 * on the view directly. The class, id, tagName and style handlers find attributes in the context's
 * StyleSheet or in the value itself and feed them back through apply. Next, the leftover entries
 * pass through a fixed chain of StyleHandler instances built in the constructor, each receiving
 * the map returned by the one before. Whatever no stage consumes is returned to the caller, or
 * null when nothing remains.
 */
package com.dorrobex.layout.style;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewState;
import com.dorrobex.ui.component.widget.base.Detachable;
import com.dorrobex.ui.component.widget.base.ElementsReceiver;
import com.dorrobex.ui.component.widget.base.LineCountAware;
import com.dorrobex.ui.component.widget.base.ManagedContainer;
import com.dorrobex.ui.component.widget.base.ParentlessView;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.css.StyleSheet;
import com.dorrobex.ui.css.StyleRule;
import com.dorrobex.ui.css.state.IndexLoop;
import com.dorrobex.ui.css.state.ViewStates;
import com.dorrobex.ui.util.PixelUtil;
import com.dorrobex.ui.util.ViewUtil;
import com.chinaums.pppay.R;
import com.evdavex.common.convert.BooleanParser;
import com.evdavex.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A rule's attributes go back through apply, so a rule that carries its own class attribute is
 * dispatched again. handleClass ends that repeat by comparing the class string with the one cached
 * on the view.
 */
public class AttributeDispatcher extends StyleHandler {

    /**
     * Filled once by initHandlers and run by apply in list order. A key that a handler drops from
     * its returned map never reaches the handlers after it.
     */
    private List<StyleHandler> handlers;

    /**
     * Taken from the context when the dispatcher is built; the tag, class and id lookups all query
     * this sheet.
     */
    private StyleSheet styleRegistry;

    public AttributeDispatcher(ComponentContext context) {
        super(context);
        styleRegistry = context.getStyleSheet();
        initHandlers();
    }

    /**
     * Returns null when a side effect consumes the key. It returns a leftover map for class, id,
     * tagName and style, the name string for name, and the raw value for any other key, so that
     * apply keeps that key for the handler chain.
     */
    private Object dispatchAttribute(final View view, final String key, final AttributeMap attrs) {
        switch (key) {
            case "parent":
                handleParent(view, attrs);
                return null;
            case "tagName":
                return handleTagName(view, attrs);
            case "class":
                return handleClass(view, attrs);
            case "id":
                return handleId(view, attrs);
            case "style":
                return handleStyle(view, attrs);
            case "name":
                return handleName(view, attrs);
            case "enabled":
                handleEnabled(view, attrs);
                return null;
            case "disabled":
                handleDisabled(view, attrs);
                return null;
            case "hidden":
                handleHidden(view, attrs);
                return null;
            case "tapmode":
                handleTapMode(view, attrs);
                return null;
            default:
                // handleDataAttribute cuts off the five-character prefix, so data-color sets the
                // view property color.
                if (key.startsWith("data-")) {
                    handleDataAttribute(view, key, attrs);
                    return null;
                }
                // Any key that starts with scope, such as scopeItem, is stored whole as the view
                // key and is dropped from the result.
                if (key.startsWith("scope")) {
                    handleScope(view, key, attrs);
                    return null;
                }
                // a nested map is kept under its key, except under "text"
                Object raw = attrs.get(key);
                Object value = raw;
                if (raw instanceof AttributeMap) {
                    if ("text".equals(key)) {
                        // Under text, a nested map becomes this literal placeholder string, so the
                        // text handling further on receives a string rather than a map.
                        value = "[object]";
                    }
                } else {
                    value = raw;
                }
                return value;
        }
    }

    /**
     * When the parent is a ManagedContainer, the view is removed through removeChild, otherwise
     * through ViewGroup.removeView. A view with no parent that is Detachable is told to detach
     * instead, and a null view is ignored.
     */
    private void detachFromParent(View view) {
        if (null == view) {
            return;
        }
        final ViewParent viewParent = view.getParent();
        if (null != viewParent) {
            if (viewParent instanceof ManagedContainer) {
                ((ManagedContainer) viewParent).removeChild(view);
            } else if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        } else if (view instanceof Detachable) {
            ((Detachable) view).detach();
        }
    }

    /**
     * A null map, meaning the rule has no attributes for this child index, leaves that index
     * untouched.
     */
    private void applyViewData(View view, int index, AttributeMap data) {
        if (null != data) {
            ViewStates.applyIndexed(view, index, data);
        }
    }

    /**
     * IndexLoop calls back once for each index it produces, and the rule's child attributes for
     * that index are applied to the view through ViewStates. A null rule, from a failed lookup,
     * does nothing.
     */
    private void bindChildStyles(final View view, final StyleRule rule) {
        if (null == rule) {
            return;
        }
        IndexLoop.forEachIndex(new IndexLoop.IndexCallback() {
            @Override
            public void onIndex(int index) {
                AttributeMap data = rule.getChildAttributes(index);
                applyViewData(view, index, data);
            }
        });
    }

    private void attachToParent(View view, String pid, int index, AttributeMap data) {
        // The parent is looked up by id through the context's view finder as a ViewGroup, and the
        // lookup must succeed, or a RuntimeException stops the whole apply.
        final ViewGroup parent = context.getViewFinder().find(pid, ViewGroup.class);
        if (null == parent) {
            throw new RuntimeException("Can not find view parent with id " + pid + " for view " + view);
        }
        // A ManagedContainer bounds the index by its managed child count, any other group by its
        // raw child count. With 3 children, index 1 inserts at position 1, while -1 (the default
        // from handleParent) or any index from 3 up appends at the end.
        int count = parent instanceof ManagedContainer ? ((ManagedContainer) parent).getManagedChildCount() : parent.getChildCount();
        // add the view to its parent
        if (index >= 0 && index < count) {
            parent.addView(view, index);
        } else {
            parent.addView(view);
        }
    }

    private void setViewEnabled(View view, final boolean enabled) {
        // The flag passes to ViewStates inverted, together with the negated state_enabled
        // attribute. After that, setEnabled runs on each view that ViewUtil.forEach visits under
        // this one.
        applyEnabledState(view, !enabled, -android.R.attr.state_enabled);
        ViewUtil.forEach(view, new ViewUtil.ViewVisitor<View>(View.class) {
            @Override
            public void visit(View child) {
                child.setEnabled(enabled);
            }
        });
    }

    private void applyEnabledState(View view, boolean enabled, int state) {
        ViewStates.applyEnabled(context, view, enabled, state);
    }

    /**
     * The view is always detached first. So a new parent moves the view, while an empty parent or
     * $remove only takes it off its old parent. A ParentlessView stops right after the detach.
     */
    private void handleParent(final View view, AttributeMap attrs) {
        detachFromParent(view);
        if (view instanceof ParentlessView) {
            return;
        }
        final String pid = attrs.getString("parent");
        if (StringUtil.isEmpty(pid) || "$remove".equals(pid)) {
            return;
        }
        // The index attribute defaults to -1, which appends. After attaching, the elements map is
        // applied as view attributes and also handed to an ElementsReceiver.
        attachToParent(view, pid, attrs.getInteger("index", -1), attrs);
        // inject elements
        final AttributeMap elements = attrs.getMap("elements");
        ComponentBuilder.setAttributes(view, elements);
        if (view instanceof ElementsReceiver) {
            ((ElementsReceiver) view).setElements(elements);
        }
    }

    private void handleDataAttribute(View view, String key, AttributeMap attrs) {
        // substring(5) drops the data- prefix, and the raw value, not its string form, is set as
        // the property.
        ComponentBuilder.setViewProperty(view, key.substring(5), attrs.get(key));
    }

    /**
     * Looks up a rule by the view's builder name and the given tagName, and records tagName as the
     * view state's name. It then applies the rule's attributes through apply and its child
     * attributes through bindChildStyles, and returns the leftovers for apply to merge.
     */
    private Object handleTagName(final View view, AttributeMap attrs) {
        final String tagName = attrs.getString("tagName");
        final String name = ComponentBuilder.getViewName(view);
        final StyleRule rule = styleRegistry.findByTag(name, tagName);
        // The tagName stands for the view's tag in its later class and id lookups.
        ComponentBuilder.getViewState(view).setName(tagName);
        final AttributeMap style = null != rule ? rule.getAttributes() : null;
        AttributeMap remaining = null;
        if (null != style) {
            remaining = apply(view, style);
        }
        bindChildStyles(view, rule);
        return remaining;
    }

    private void handleScope(View view, String key, AttributeMap attrs) {
        ComponentBuilder.setViewKey(view, key);
    }

    /**
     * The class string is cached in a view tag keyed by R.color.gray_dc, and the same string
     * arriving again applies nothing. A changed string, such as "a b" after "a", is split into
     * names, and one rule matching those names together with the view name is looked up.
     */
    private Object handleClass(final View view, AttributeMap attrs) {
        final String value = attrs.getString("class");
        if (TextUtils.isEmpty(value)) {
            return null;
        } else if (value.equals(view.getTag(R.color.gray_dc))) {
            return null;
        }
        view.setTag(R.color.gray_dc, value);
        final String[] tags = CssParser.splitValues(value);
        final String name = ComponentBuilder.getViewName(view);
        final StyleRule rule = styleRegistry.findByClasses(name, tags);
        // apply inner attributes first and outer attributes later
        AttributeMap result = null;
        // Only LineCountAware views receive the rule's inner attributes, and they receive them
        // before the outer ones. The leftovers of both passes are combined, and an outer leftover
        // overwrites an inner one with the same key.
        if (view instanceof LineCountAware) {
            final AttributeMap style = null != rule ? rule.getInnerAttributes() : null;
            if (null != style) {
                result = apply(view, style);
            }
        }
        final AttributeMap style = null != rule ? rule.getAttributes() : null;
        if (null != style) {
            final AttributeMap remaining = apply(view, style);
            if (null == result) {
                result = remaining;
            } else if (null != remaining) {
                result.putAll(remaining);
            }
        }
        bindChildStyles(view, rule);
        return result;
    }

    private Object handleId(View view, AttributeMap attrs) {
        final String idValue = attrs.getString("id");
        final ViewState viewState = ComponentBuilder.getViewState(view);
        // The id is stored, and the rules "#id" and "tag#id" are looked up with the view's tag.
        viewState.setId(idValue);
        // The id is read back from the view state after it is set, so the lookup uses whatever
        // form ViewState keeps.
        String id = viewState.getId();
        StyleRule rule = styleRegistry.findById(ComponentBuilder.getViewName(view), id);
        final AttributeMap style = null != rule ? rule.getAttributes() : null;
        AttributeMap remaining = null;
        if (null != style) {
            remaining = apply(view, style);
        }
        bindChildStyles(view, rule);
        return remaining;
    }

    /**
     * Accepts either a ready map or a style string that PixelUtil.parseStyle turns into one. Any
     * other type, or a null parse, applies nothing and returns null.
     */
    private Object handleStyle(View view, AttributeMap attrs) {
        Object value = attrs.get("style");
        if (null == value) {
            return null;
        } else {
            final AttributeMap parsed;
            if (value instanceof AttributeMap) {
                parsed = (AttributeMap) value;
            } else if (value instanceof String) {
                parsed = PixelUtil.parseStyle(value.toString());
            } else {
                parsed = null;
            }
            if (null != parsed) {
                // add defaults under the parsed values.
                final AttributeMap merged = getDefaultStyle();
                // Parsed values overwrite the defaults that share a key, and the defaults with no
                // parsed counterpart are applied along with them.
                merged.putAll(parsed);
                return apply(view, merged);
            }
        }
        return null;
    }

    private Object handleName(View view, AttributeMap attrs) {
        // The name is registered as the view's event and then returned, so apply also keeps name
        // in the leftovers that go to the handler chain.
        String name = attrs.getString("name");
        if (null != name) {
            ComponentBuilder.setViewEvent(view, name);
        }
        return name;
    }

    private void handleEnabled(View view, AttributeMap attrs) {
        final Boolean enabled = attrs.getBoolean("enabled");
        if (null != enabled) {
            setViewEnabled(view, enabled);
        }
    }

    private void handleDisabled(View view, AttributeMap attrs) {
        // The enabled key is read as a Boolean by AttributeMap, while disabled is parsed from the
        // raw value by BooleanParser. A null from either leaves the view's enabled state
        // unchanged.
        final Boolean disabled = BooleanParser.parse(attrs.get("disabled"));
        if (null != disabled) {
            setViewEnabled(view, !disabled);
        }
    }

    private void handleHidden(View view, AttributeMap attrs) {
        final Boolean hidden = attrs.getBoolean("hidden");
        if (null != hidden) {
            if (hidden) {
                // The style holder's visibility flag is 1 for hidden and 0 for shown. It is set
                // together with the view's own visibility, and hidden uses GONE, so the view takes
                // no layout space.
                getStyleHolder(view).setVisibility(1);
                view.setVisibility(View.GONE);
            } else {
                getStyleHolder(view).setVisibility(0);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleTapMode(View view, AttributeMap attrs) {
        // "tapmode" is accepted without any effect here
    }

    /**
     * Order matters, because apply feeds each handler the map returned by the previous one. Flex
     * keys, for example, are taken before SizeStyleHandler sees the map.
     */
    private void initHandlers() {
        handlers = new ArrayList<>();
        handlers.add(new BorderStyleHandler(context));
        handlers.add(new FlexStyleHandler(context));
        handlers.add(new SizeStyleHandler(context));
        handlers.add(new TransformStyleHandler(context));
        handlers.add(new PositionStyleHandler(context));
        handlers.add(new BackgroundStyleHandler(context));
        handlers.add(new TextStyleHandler(context));
        handlers.add(new VisibilityStyleHandler(context));
    }

    @Override
    public final AttributeMap apply(View view, AttributeMap attrs) {
        // An empty map returns null. A map that holds parent is treated as a move alone: only
        // handleParent runs, which reads parent, index and elements, and no other key is
        // dispatched.
        if (attrs.isEmpty()) {
            return null;
        }
        if (attrs.containsKey("parent")) {
            handleParent(view, attrs);
            return null;
        }
        // dispatch to handlers
        final Set<String> keys = attrs.keySet();
        // Leftovers are collected in a fresh map of the same kind as attrs, built by createEmpty.
        AttributeMap result = attrs.createEmpty();
        for (String key : keys) {
            // A null return means the key was consumed. A returned map, such as class, id, tag or
            // style leftovers, is merged flat; any other value (a nested map attribute too) is
            // kept under its own key.
            Object out = dispatchAttribute(view, key, attrs);
            // removes handled attributes
            if (null != out) {
                if (out instanceof AttributeMap && out != attrs.get(key)) {
                    result.putAll((AttributeMap) out);
                } else {
                    result.put(key, out);
                }
            }
        }
        // If dispatch consumed every key, no handler runs.
        if (result.isEmpty()) {
            return null;
        }
        // If FlexStyleHandler takes flexGrow out of {flexGrow, width}, only width goes on to
        // SizeStyleHandler. A null from any handler stops the loop and is returned, and an empty
        // map returns null at once.
        for (StyleHandler handler : handlers) {
            if (null != result && !result.isEmpty()) {
                result = handler.apply(view, result);
            }
            if (null == result) {
                break;
            } else if (result.isEmpty()) {
                return null;
            }
        }
        // Keys that no stage claimed go back to the caller. For a rule lookup, that caller is
        // handleClass, handleId or handleTagName, which hand them up to the outer apply.
        return result;
    }

}
