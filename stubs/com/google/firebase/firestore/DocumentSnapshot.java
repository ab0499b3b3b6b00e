// Stand-in for Firebase Firestore's DocumentSnapshot (in-memory Firestore stand-in): a copy of one
// document's fields at the time it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference mReference;
    private final Map<String, Object> mData;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        mReference = reference;
        mData = data;
    }

    public String getId() {
        return mReference.getId();
    }

    public DocumentReference getReference() {
        return mReference;
    }

    public boolean exists() {
        return mData != null;
    }

    /** A copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return Values.copyMap(mData);
    }

    /** The value at a field path ("a.b" is field b of map a), or null. */
    public Object get(String field) {
        return Values.deepCopy(Values.getPath(mData, field));
    }

    public String getString(String field) {
        Object value = Values.getPath(mData, field);
        if (value == null || value instanceof String) return (String) value;
        throw wrongType(field, "String", value);
    }

    public Long getLong(String field) {
        Object value = Values.getPath(mData, field);
        if (value == null) return null;
        if (value instanceof Number) return ((Number) value).longValue();
        throw wrongType(field, "Number", value);
    }

    public Boolean getBoolean(String field) {
        Object value = Values.getPath(mData, field);
        if (value == null || value instanceof Boolean) return (Boolean) value;
        throw wrongType(field, "Boolean", value);
    }

    Map<String, Object> dataOrNull() {
        return mData;
    }

    private static RuntimeException wrongType(String field, String type, Object value) {
        return new RuntimeException("Field '" + field + "' is not a " + type + " (it holds "
                + value.getClass().getSimpleName() + ")");
    }
}
