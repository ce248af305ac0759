package com.dorrobex.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.event.EventBindings;
import com.dorrobex.core.component.widget.view.ContainerView;
import com.dorrobex.data.ViewBindings;
import com.dorrobex.layout.style.ViewHelper;
import com.dorrobex.ui.error.ErrorFormatter;
import com.dorrobex.ui.handler.ComponentHandler;

import java.util.List;

/**
 * Component builder.
 * Creates or modifies component views by mapping
 * JSON attributes (AttributeMap) to view's properties.
 * Uses component registry to manage types.
 * 构建view树的构造类
 *
 */
public class ComponentBuilder {
    /**
     * Global, session-based id counter.
     */
    static int idCounter = 0;

    /**
     * Prefix length of the binding expression attribute
     * e.g. "$bind.value" -> 5
     */
    static final int bindPrefixLength = "$bind".length();

    /**
     * Create and setup view by mapping "type" and "attributes"
     * children are not populated.
     * Creates attribute map for each setter that contains binding.
     * Only used during view create.
     */
    private static View createView(ComponentContext context,
                                   AttributeMap node) {
        // Returns null for null input, "#text" nodes, unknown types and a null view from the
        // handler. Only the last two are reported to the error reporter.
        if (null == node) {
            return null;
        }
        String type = node.getString("type");
        if (isTextNode(type)) {
            return null;
        }
        ComponentHandler component = getComponentHandler(context, type);
        if (null == component) {
            context.getErrorReporter()
                    .report(ErrorFormatter.format("Component create a not suport type: " + type));
            return null;
        }
        String uid = node.getString("id");
        View view = (View) component.createView(uid, node);
        // The "id" attribute is used as the uid prefix, so id "btn" gets tag "btn_t_7" when the
        // counter reaches 7, and a missing id yields "null_t_7", which the later handler calls
        // then receive as the node's id.
        if (view != null) {
            //generate Unique ID
            setUniqueId(view, uid);
            if (uid == null) uid = getUniqueId(view);
            //calls create event.
            component.onViewCreated(uid, view);
            //applies attributes as View properties.
            AttributeMap attributes = getAttributes(node);
            if (attributes != null && !attributes.isBlank()) {
                AttributeMap resolved = new AttributeMap();
                for (String key : attributes.keySet()) {
                    Object attrValue = attributes.opt(key);
                    if (attrValue == null) continue;
                    String binding = attrValue.toString();
                    // A "$bind" value is kept out of the immediate attributes and stored for
                    // bindData with the prefix and one separator character removed.
                    // "$bind.user.name" stores "user.name", and a bare "$bind" stores "".
                    if (isBindExpression(binding)) {
                        // Created once per view on the first binding; it carries the component
                        // type that bindData later uses to find the handler.
                        ViewAttributes deferredBindings = getViewAttributes(view);
                        if (null == deferredBindings) {
                            deferredBindings = new ViewAttributes(type);
                            setViewAttributes(view, deferredBindings);
                        }
                        //Bind for posterior binding
                        deferredBindings.putBinding(key,
                                binding.substring(binding.length() > bindPrefixLength ? bindPrefixLength + 1 : bindPrefixLength));
                    } else {
                        //attrPairs for immediate binding
                        resolved.set(key, attrValue);
                    }
                }
                // Called even when every attribute was a binding, in which case the map is empty.
                component.setAttributes(uid, view, resolved);
            }
            //applies events
            List<String> events = node.getList("events", String.class);
            // Events are registered only after attributes have been applied.
            if (events != null && events.size() > 0) {
                for (String event : events) {
                    component.setEvent(uid, view, event, true);
                }
            }
        } else {
            context.getErrorReporter()
                    .report(ErrorFormatter.format("Component create failed: " + type));
        }
        return view;
    }

    /**
     * Creates hierarchy tree of views (tree node includes
     * view created from root to the created child)
     * Builds bindings and attributes. Gets event bindings.
     */
    public static View createTree(ComponentContext context, ContainerView parent,
                                  AttributeMap node) {
        if (null == node) return null;
        View rootView = createView(context, node);
        if (rootView == null) return null;
        // Only a top-level call passes a null parent. The root must then be a ContainerView, or
        // the whole tree is discarded.
        if (null == parent) {
            if (rootView instanceof ContainerView) {
                //顶层节点必须是容器节点
                parent = (ContainerView) rootView;
            } else {
                return null;
            }
        }
        //recursively creates children.
        List<AttributeMap> children = node.getList("children", AttributeMap.class);
        if (children == null) return rootView;
        // Children that come back null, such as text nodes or failed creations, are left out
        // silently. A node with children must be a ViewGroup for the add below.
        for (AttributeMap childAttributes : children) {
            View childView = createTree(context, parent, childAttributes);
            if (childView != null) {
                ((ViewGroup) rootView).addView(childView);
                //may be a container can perform customized operation to add it as sub view
                parent.addChildView(childView);
            }
        }
        return rootView;
    }

    /**
     * Return attributes from full JSON description.
     * Method getFullAttributes and getAttributes
     * should be used consequently and only once.
     */
    public static AttributeMap getAttributes(AttributeMap fullAttributes) {
        if (fullAttributes != null) {
            return fullAttributes.getMap("attributes");
        } else {
            return null;
        }
    }

    /**
     * Gets the mapping component that manages this
     * type of component.
     */
    public static ComponentHandler getComponentHandler(ComponentContext context,
                                                       String type) {
        return context.getRegistry().getHandler(type);
    }

    /**
     * Creates event bindings object to register component js methods
     * ind properties on that object.
     */
    public static EventBindings createBindings(String[] thisMethods,
                                               String[] thisProperties) {
        // Returns null when there is nothing to register; otherwise only the non-empty arrays are
        // set.
        if ((null == thisMethods || thisMethods.length == 0)
                && (null == thisProperties || thisProperties.length == 0)) {
            return null;
        }
        EventBindings eb = new EventBindings();
        if (thisMethods != null && thisMethods.length > 0) {
            eb.setMethods(thisMethods);
        }
        if (null != thisProperties && thisProperties.length > 0) {
            eb.setProperties(thisProperties);
        }
        return eb;
    }

    /**
     * getViewState attaches an empty state on first access, so this works on views that were never
     * set up.
     */
    public static String getViewKey(View view) {
        return getViewState(view).getKey();
    }

    /**
     * Creates a JS object for registering component JS methods
     */
    public static String buildJsMethods(String[] functionNames) {
        return buildJsObject(functionNames, null);
    }

    /**
     * Sets the index of a view in parent container
     */
    public static void setViewIndex(View view, int index) {
        // The color resource ids serve only as distinct tag keys, since View.setTag(int, Object)
        // requires an application resource id. Each id holds one slot: index, ViewAttributes,
        // ViewState and uid.
        view.setTag(com.chinaums.pppay.R.color.color_7ec99e, index);
    }

    /**
     * Sets view's attributes from JSON attributes map
     */
    public static void setAttributes(View view, AttributeMap jsonAttributes) {
        if (view == null) return;
        // Expects the full node description; only its "attributes" map is stored.
        AttributeMap viewAttributes = getAttributes(jsonAttributes);
        if (viewAttributes == null) return;
        ViewState s = getViewState(view);
        s.setAttributes(viewAttributes);
    }

    public static void setViewAttributes(View view, ViewAttributes viewAttributes) {
        view.setTag(com.chinaums.pppay.R.color.color_3A99E9, viewAttributes);
    }

    public static void setViewKey(View view, String key) {
        getViewState(view).setKey(key);
    }

    /**
     * Sets a property on the view's state
     */
    public static void setViewProperty(View view, String property, Object value) {
        ViewState s = getViewState(view);
        s.setProperty(property, value);
    }

    /**
     * The "data" part of model-view-data mvc model.
     * Applies data to the view by model's loaded data and binding attributes map.
     */
    @SuppressWarnings("unchecked")
    public static void bindData(ComponentContext context, View view, Object data, int index) {
        // A ContainerView with a binding key never recurses here: its cell binder result is
        // applied child by child, and the method returns before the generic handling below.
        if (view instanceof ContainerView) {
            ContainerView container = (ContainerView) view;
            String key = container.getBindingKey();
            if(null != key) {
                Object bindData = (data instanceof AttributeMap ? AttributeMap.unwrap((AttributeMap) data) : data);
                Object cellData = null;
                try {
                    // Binder failures are logged, not rethrown, and leave the container unchanged.
                    cellData = context.getCellBinder().bind(key, bindData, index);
                } catch (Exception e) {
                    context.getErrorReporter().log(ErrorFormatter.formatException(e, "bind cell data error."));
                }
                if(null != cellData) {
                    AttributeMap result = AttributeMap.from(cellData);
                    // Each key of the bound result names a child. That child must carry
                    // ViewAttributes, whose type selects the handler.
                    for (String k : result.keySet()) {
                        View subView = container.findChild(k);
                        if(null != subView) {
                            applyBinding(context, null, subView, ViewHelper.getViewTag(subView), result.getMap(k));
                        }
                    }
                }
                return;
            }
        }
        // For other views each stored binding is applied, then ViewGroup children are bound with
        // the same data and index.
        ViewAttributes va = ComponentBuilder.getViewAttributes(view);
        if (null != va) {
            for (String attr : va.keySet()) {
                String field = va.get(attr);
                applyBindingValue(context, null, view, va.getType(), attr, field, data);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                bindData(context, group.getChildAt(i), data, index);
            }
        }
    }

    private static void applyBinding(ComponentContext context, String id, View view, String component, AttributeMap attrs) {
        if (null == attrs) return;
        ComponentHandler handler = getComponentHandler(context, component);
        handler.setAttributes(id, view, attrs);
    }

    private static void applyBindingValue(ComponentContext context, String id, View view, String component, String attr, String field, Object data) {
        // without a field the whole data object is bound
        Object value = data;
        // A field is looked up only in AttributeMap data; other data with a field binds nothing. A
        // null result skips the handler call, so the attribute keeps its previous value.
        if (!TextUtils.isEmpty(field)) {
            value = data instanceof AttributeMap ? ((AttributeMap) data).lookup(field) : null;
        }
        if (value != null) {
            ComponentHandler handler = getComponentHandler(context, component);
            handler.setAttributes(id, view, AttributeMap.of(attr, value));
        }
    }

    /**
     * Checks if string is a binding expression (binding attributes
     * start with $bind expression).
     */
    public static boolean isBindExpression(String value) {
        // Case-sensitive prefix check only; the rest of the value is not validated.
        return value != null && value.startsWith("$bind");
    }

    /** The view's tag: its tagName where given, else its node type. */
    public static String getViewName(View view) {
        String name = getViewState(view).getName();
        return name != null ? name : ViewHelper.getViewTag(view);
    }


    /**
     * Creates calls to js methods registered to view.
     */
    public static String buildJsObject(String[] functionNames, String[] properties) {
        // The empty case returns "{}" without the surrounding parentheses used below. Names are
        // inserted as-is, so they must be valid JS identifiers.
        if ((null == functionNames || functionNames.length == 0)
                && (null == properties || properties.length == 0)) {
            return "{}";
        }
        StringBuffer jsData = new StringBuffer();
        // The parentheses make the literal parse as an expression rather than a block when
        // evaluated.
        jsData.append("({");
        int fi = 0;
        int fl = functionNames != null ? functionNames.length : 0;
        for (; fi < fl; fi++) {
            String fName = functionNames[fi];
            jsData.append(fName + ":"
                    + "function(){return this.callMethod('" + fName + "', arguments[0], arguments[1]);}");
            if (fi != fl - 1) {
                jsData.append(",");
            }
        }
        int pi = 0;
        int pl = properties != null ? properties.length : 0;
        if (fl > 0 && pl > 0) {
            jsData.append(",");
        }
        for (; pi < pl; pi++) {
            String pName = properties[pi];
            jsData.append("get " + pName + "()"
                    + "{return this.callMethod('" + pName + "', arguments[0], arguments[1]);}");
            if (pi != pl - 1) {
                jsData.append(",");
            }
        }
        jsData.append("})");
        return jsData.toString();
    }

    public static void setViewEvent(View view, String eventName) {
        getViewState(view).addEvent(eventName);
    }

    /**
     * Checks whether the node is text node.
     */
    public static boolean isTextNode(String nodeType) {
        // Exact, case-sensitive match against "#text".
        return null != nodeType && "#text".equals(nodeType);
    }

    public static ViewState getViewState(View view) {
        // Creates and attaches an empty ViewState on first access, so callers never see null.
        ViewState s = (ViewState) view.getTag(com.chinaums.pppay.R.color.color_3D3E3E);
        if (null == s) {
            s = new ViewState();
            view.setTag(com.chinaums.pppay.R.color.color_3D3E3E, s);
        }
        return s;
    }

    /**
     * Extracts the prefix before the last "_t_" of a unique id.
     * The format of id is ${prefix}_t_${i} where i is
     * unique number of the component.
     */
    public static String getTypePrefix(String uid) {
        // E.g. "btn_t_7" gives "btn" and "my_btn_t_3" gives "my_btn". A uid without "_t_"
        // throws StringIndexOutOfBoundsException.
        return uid.substring(0, uid.lastIndexOf("_t_"));
    }

    /**
     * Sets unique id (joins the given prefix with constantly growing int id)
     */
    public static void setUniqueId(View view, String prefix) {
        String uid = generateId(prefix);
        view.setTag(com.chinaums.pppay.R.color.color_666666, uid);
        // The View id is the uid's hash, so two uids can share an id; getUniqueId returns the
        // exact uid.
        view.setId(uid.hashCode());
    }

    public static ViewBindings getViewBindings(View view) {
        // Unlike getViewState, this does not create a state, and it returns null for views without
        // one.
        ViewState s = (ViewState) view.getTag(com.chinaums.pppay.R.color.color_3D3E3E);
        return s != null ? s.getBindings() : null;
    }

    /**
     * generate unique id (in the session) by the pattern ${prefix}_t_${i}.
     * i is uniquely increased for each component.
     */
    private static String generateId(String prefix) {
        // Pre-increment makes the first id end in "_t_1"; the counter is static and is never reset
        // here.
        return prefix + "_t_" + (++idCounter);
    }

    public static boolean hasViewKey(View view, String key) {
        // Going through getViewState attaches a state to every view checked, including
        // non-matches.
        ViewState s = getViewState(view);
        return s != null && s.hasKey(key);
    }

    public static ViewAttributes getViewAttributes(View view) {
        return (ViewAttributes) view.getTag(com.chinaums.pppay.R.color.color_3A99E9);
    }

    /**
     * Finds unique id previously set to a view.
     */
    public static String getUniqueId(View view) {
        // Null when setUniqueId was never called on this view.
        return (String) view.getTag(com.chinaums.pppay.R.color.color_666666);
    }

    /**
     * Gets the index in container.
     */
    public static Integer getViewIndex(View view) {
        // Null when setViewIndex was never called on this view.
        return (Integer) view.getTag(com.chinaums.pppay.R.color.color_7ec99e);
    }
}
