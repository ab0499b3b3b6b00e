// Part of the in-memory Firestore stand-in (no counterpart in the real library): normalises stored values
// (String, Boolean, Long, Map, List, null), copies them, compares them and walks dotted field paths.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {

    private static final Gson GSON = new Gson();

    private Values() {
    }

    /** A document's fields from a Map or a POJO (through Gson, so @SerializedName keys are used). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocumentData(Object data) {
        if (data == null) throw new IllegalArgumentException("Document data must not be null");
        Object value = normalize(data, true);
        if (!(value instanceof Map))
            throw new IllegalArgumentException("Document data must be a Map or an object, got " + data.getClass().getName());
        return (Map<String, Object>) value;
    }

    /** A deep copy of value in stored form; FieldValue sentinels are kept only where allowed. */
    static Object normalize(Object value, boolean allowFieldValue) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof FieldValue) {
            if (!allowFieldValue) throw new IllegalArgumentException("FieldValue is not allowed inside an array");
            return value;
        }
        // Every Number is stored as a long here, so 2.5 becomes 2; real Firestore keeps
        // floating-point values as doubles.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(entry.getKey()), normalize(entry.getValue(), allowFieldValue));
            }
            return result;
        }
        if (value instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object element : (Collection<?>) value) result.add(normalize(element, false));
            return result;
        }
        // Objects are mapped through Gson here, so Gson's fields and @SerializedName decide the
        // keys; real Firestore uses its own mapper, which follows getters, public fields and
        // @PropertyName.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                result.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return result;
        }
        if (element.isJsonArray()) {
            List<Object> result = new ArrayList<>();
            for (JsonElement child : (JsonArray) element) result.add(fromJson(child));
            return result;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        // Fractional numbers from an object lose their fraction here as well.
        if (primitive.isNumber()) return primitive.getAsLong();
        return primitive.getAsString();
    }

    @SuppressWarnings("unchecked")
    static Object deepCopy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                result.put(entry.getKey(), deepCopy(entry.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object element : (List<Object>) value) result.add(deepCopy(element));
            return result;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> map) {
        return map == null ? null : (Map<String, Object>) deepCopy(map);
    }

    /** The value the written value leaves in a field that now holds current. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object current, Object written, boolean merge) {
        if (written instanceof FieldValue) return ((FieldValue) written).applyTo(current);
        if (written instanceof Map) {
            Map<String, Object> result = merge && current instanceof Map
                    ? copyMap((Map<String, Object>) current) : new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) written).entrySet()) {
                result.put(entry.getKey(), resolve(result.get(entry.getKey()), entry.getValue(), merge));
            }
            return result;
        }
        return deepCopy(written);
    }

    /** Sets the field at a dotted path, making missing maps. */
    @SuppressWarnings("unchecked")
    static void updatePath(Map<String, Object> doc, String fieldPath, Object written) {
        String[] parts = splitPath(fieldPath);
        Map<String, Object> parent = doc;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = parent.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                parent.put(parts[i], child);
            }
            parent = (Map<String, Object>) child;
        }
        String last = parts[parts.length - 1];
        parent.put(last, resolve(parent.get(last), written, false));
    }

    private static final Object MISSING = new Object();

    /** The value at a dotted path, or MISSING. */
    @SuppressWarnings("unchecked")
    private static Object lookup(Map<String, Object> doc, String fieldPath) {
        if (doc == null) return MISSING;
        Object current = doc;
        for (String part : splitPath(fieldPath)) {
            if (!(current instanceof Map)) return MISSING;
            Map<String, Object> map = (Map<String, Object>) current;
            if (!map.containsKey(part)) return MISSING;
            current = map.get(part);
        }
        return current;
    }

    static boolean hasPath(Map<String, Object> doc, String fieldPath) {
        return lookup(doc, fieldPath) != MISSING;
    }

    static Object getPath(Map<String, Object> doc, String fieldPath) {
        Object value = lookup(doc, fieldPath);
        return value == MISSING ? null : value;
    }

    private static String[] splitPath(String fieldPath) {
        if (fieldPath == null || fieldPath.isEmpty())
            throw new IllegalArgumentException("Invalid field path: " + fieldPath);
        String[] parts = fieldPath.split("\\.", -1);
        for (String part : parts) {
            if (part.isEmpty()) throw new IllegalArgumentException("Invalid field path: " + fieldPath);
        }
        return parts;
    }

    // Firestore's order of types: null, booleans, numbers, strings; lists and maps are not compared
    static int typeRank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int rankA = typeRank(a);
        int rankB = typeRank(b);
        if (rankA != rankB || a == null) return Integer.compare(rankA, rankB);
        return ((Comparable<Object>) a).compareTo(b);
    }

    static boolean valuesEqual(Object a, Object b) {
        return compare(a, b) == 0;
    }
}
