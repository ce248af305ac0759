/*
 * Converts between JSON values and a tree of AttributeMap, ArrayList and leaf values. wrap
 * normalises every input on the way in (constructors, set, from); toJson rebuilds JSONObject and
 * JSONArray on the way out (toString, toJSONObject, unwrap, copy). JSONObject.NULL is never
 * stored: it becomes Java null, and the key stays present. Typed getters coerce on read, not on
 * write, so one stored value can be read as a string, a number or a boolean. Many public methods
 * are aliases of get, has, set, putAll or createEmpty.
 */
package com.dorrobex.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JSON-backed attribute map of a node or a script call. Keys keep their insertion order, nested
 * objects come back as AttributeMap and arrays as List; equality is by content and toString gives
 * the JSON text.
 */
public class AttributeMap {

    /**
     * Insertion order decides key order in toString. A key may hold null, and has tells it apart
     * from an absent key.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public AttributeMap() {
    }

    /**
     * Throws on malformed text, whereas from gives an empty map.
     */
    public AttributeMap(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public AttributeMap(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt gives JSONObject.NULL for an explicit null. wrap turns that into null but keeps
            // the key.
            values.put(key, wrap(json.opt(key)));
        }
    }

    /** Wraps a Map, JSONObject, JSON text or AttributeMap; anything else gives an empty map. */
    public static AttributeMap from(Object value) {
        // Returns the same instance, not a copy; use copy to get one.
        if (value instanceof AttributeMap) return (AttributeMap) value;
        // Text that does not parse as a JSON object, including array text, yields null here and so
        // an empty map.
        Object wrapped = wrap(value instanceof String ? parseJson((String) value) : value);
        return wrapped instanceof AttributeMap ? (AttributeMap) wrapped : new AttributeMap();
    }

    public static AttributeMap of(String key, Object value) {
        AttributeMap map = new AttributeMap();
        map.set(key, value);
        return map;
    }

    public static AttributeMap copy(AttributeMap source) {
        // Deep copy made by a round trip through JSON, so nested maps and lists are rebuilt rather
        // than shared. Values with no JSON form do not survive the copy.
        return (AttributeMap) wrap(unwrap(source));
    }

    /** The plain JSON object behind the map, for host code. */
    public static Object unwrap(AttributeMap map) {
        return map == null ? null : toJson(map);
    }

    /**
     * Only JSON object text parses. Arrays or plain strings give null.
     */
    private static Object parseJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object wrap(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return new AttributeMap((JSONObject) value);
        // An existing map is stored as is, so a map passed to set stays shared with the caller.
        if (value instanceof AttributeMap) return value;
        // Keys are turned into strings with String.valueOf, so a null key becomes "null".
        if (value instanceof Map) {
            AttributeMap map = new AttributeMap();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.values.put(String.valueOf(e.getKey()), wrap(e.getValue()));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(wrap(array.opt(i)));
            return list;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(wrap(o));
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Object[]) value) list.add(wrap(o));
            return list;
        }
        // Strings, numbers, booleans and any other objects are stored unchanged.
        return value;
    }

    private static Object toJson(Object value) {
        if (value instanceof AttributeMap) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> e : ((AttributeMap) value).values.entrySet()) {
                try {
                    // Null values go out as JSONObject.NULL, so the key still appears in the
                    // output.
                    json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : toJson(e.getValue()));
                } catch (JSONException ignored) {
                    // NaN or infinite numbers have no JSON form and are left out
                }
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List<?>) value) array.put(o == null ? JSONObject.NULL : toJson(o));
            return array;
        }
        return value;
    }

    /**
     * Returns null both for an absent key and for an explicit null; use has to tell them apart.
     */
    public Object get(String key) {
        return values.get(key);
    }

    public Object opt(String key) {
        return get(key);
    }

    public Object optValue(String key) {
        return get(key);
    }

    public Object getValue(String key) {
        return get(key);
    }

    public Object getObject(String key) {
        return get(key);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public boolean hasKey(String key) {
        return has(key);
    }

    public boolean containsKey(String key) {
        return has(key);
    }

    public String getString(String key) {
        Object value = get(key);
        // Example: 3.0 gives "3", 2.5 gives "2.5", and 1e20 gives "1.0E20" because isWhole caps
        // the magnitude. A nested map gives its JSON text.
        return value == null ? null : value instanceof Double && isWhole((Double) value)
                ? String.valueOf(((Double) value).longValue()) : value.toString();
    }

    private static boolean isWhole(double d) {
        // The 1e15 bound keeps longValue exact. NaN fails the first test because NaN never equals
        // itself.
        return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15;
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public String optString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    private Double getNumber(String key) {
        Object value = get(key);
        // Numbers are converted directly. Strings are trimmed and parsed, so " 12 " gives 12.0 and
        // "abc" gives null. Booleans and maps give null.
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Integer getInteger(String key) {
        Double d = getNumber(key);
        // intValue truncates toward zero and saturates: 3.9 gives 3, "-2.5" gives -2, "NaN" gives
        // 0, and 1e12 gives Integer.MAX_VALUE.
        return d == null ? null : d.intValue();
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = getInteger(key);
        return value == null ? defaultValue : value;
    }

    public Integer getInt(String key) {
        return getInteger(key);
    }

    public Long getLong(String key) {
        Double d = getNumber(key);
        return d == null ? null : d.longValue();
    }

    public Float getFloat(String key) {
        Double d = getNumber(key);
        return d == null ? null : d.floatValue();
    }

    public Boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) return (Boolean) value;
        // Only the exact lowercase strings count. "TRUE" or the number 1 give null.
        if ("true".equals(value)) return Boolean.TRUE;
        if ("false".equals(value)) return Boolean.FALSE;
        return null;
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Boolean value = getBoolean(key);
        return value == null ? defaultValue : value;
    }

    /** The css font size under key; null when absent or not a length. */
    public com.dorrobex.ui.style.parse.FontSizeValue getFontSize(String key) {
        return com.dorrobex.ui.style.parse.FontSizeValue.parse(getString(key));
    }

    public AttributeMap getMap(String key) {
        Object value = get(key);
        // A value that is not a map gives null, the same as an absent key.
        return value instanceof AttributeMap ? (AttributeMap) value : null;
    }

    /**
     * The array under key with its elements converted to type: AttributeMap, String, a number
     * type, or a class built from each object (a constructor taking AttributeMap, else its public
     * fields). A null type gives the raw elements.
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> getList(String key, Class<E> type) {
        Object value = get(key);
        // A value that is not a list gives null, not an empty list.
        if (!(value instanceof List)) return null;
        List<E> result = new ArrayList<>();
        for (Object item : (List<?>) value) {
            // Elements that fail to convert become null entries, so the result always has the same
            // size as the stored list.
            result.add((E) convert(item, type));
        }
        return result;
    }

    public List<Object> getObjectList(String key) {
        return getList(key, null);
    }

    private static Object convert(Object item, Class<?> type) {
        // null, a null type, or an item that already has the type passes through unchanged.
        if (type == null || item == null || type.isInstance(item)) return item;
        // Any item, maps included, becomes its toString, so a map gives its JSON text.
        if (type == String.class) return item.toString();
        // Example: item 2.7 with type Integer gives 2. Any other number type asked for gets the
        // double value.
        if (Number.class.isAssignableFrom(type) && item instanceof Number) {
            Number n = (Number) item;
            if (type == Integer.class) return n.intValue();
            if (type == Long.class) return n.longValue();
            if (type == Float.class) return n.floatValue();
            return n.doubleValue();
        }
        // Anything left that is not a map, such as a string asked for as a number, gives null.
        if (!(item instanceof AttributeMap)) return null;
        AttributeMap map = (AttributeMap) item;
        try {
            try {
                // A constructor taking AttributeMap is preferred, else the no-argument constructor
                // plus field filling; non-public constructors are used too. Any reflective
                // failure, including an exception thrown by the constructor, gives null.
                Constructor<?> c = type.getDeclaredConstructor(AttributeMap.class);
                c.setAccessible(true);
                return c.newInstance(map);
            } catch (NoSuchMethodException e) {
                Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                Object bean = c.newInstance();
                for (Field f : type.getDeclaredFields()) {
                    // Fills every non-static field declared on the type itself, whatever its
                    // visibility, whose name is a key; inherited fields are not set.
                    if (Modifier.isStatic(f.getModifiers()) || !map.has(f.getName())) continue;
                    f.setAccessible(true);
                    // Field values are converted recursively, with primitive types boxed first so
                    // isInstance can match. An int field given 4.0 gets 4. A value that cannot be
                    // converted leaves the field at its default.
                    Object v = convert(map.get(f.getName()), box(f.getType()));
                    if (v != null) f.set(bean, v);
                }
                return bean;
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Maps the primitive types convert can fill to their boxed classes; any other class is
     * returned unchanged.
     */
    private static Class<?> box(Class<?> c) {
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == boolean.class) return Boolean.class;
        return c;
    }

    /** Reads a dotted path such as "user.name" through nested maps. */
    public Object lookup(String path) {
        Object current = this;
        // Splits on literal dots. Example: {"user":{"name":"x"}} with "user.name" gives "x", while
        // "user.name.first" gives null because "x" is not a map.
        for (String part : path.split("\\.")) {
            if (!(current instanceof AttributeMap)) return null;
            current = ((AttributeMap) current).get(part);
        }
        return current;
    }

    public Set<String> keySet() {
        // A live view of the map, so removing a key from it removes the entry.
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean isBlank() {
        // Same as isEmpty, so a map whose keys all hold null still counts as not blank.
        return isEmpty();
    }

    public int size() {
        return values.size();
    }

    public AttributeMap set(String key, Object value) {
        // The value is wrapped first, so a Map or JSONObject is stored as an AttributeMap. Returns
        // this so calls can be chained.
        values.put(key, wrap(value));
        return this;
    }

    public AttributeMap put(String key, Object value) {
        return set(key, value);
    }

    public AttributeMap putValue(String key, Object value) {
        return set(key, value);
    }

    public Object remove(String key) {
        // Returns the stored, already wrapped value.
        return values.remove(key);
    }

    public void putAll(AttributeMap other) {
        // Shallow: nested maps and lists are shared with other, and other's keys overwrite
        // existing ones.
        if (other != null) values.putAll(other.values);
    }

    public void mergeFrom(AttributeMap other) {
        putAll(other);
    }

    public AttributeMap createEmpty() {
        return new AttributeMap();
    }

    public AttributeMap newInstance() {
        return createEmpty();
    }

    public JSONObject toJSONObject() {
        return (JSONObject) toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares contents, with nested maps and lists compared element by element. Integer 1 and
        // Double 1.0 count as different.
        return o instanceof AttributeMap && values.equals(((AttributeMap) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Builds a new JSONObject on every call.
        return toJSONObject().toString();
    }
}
