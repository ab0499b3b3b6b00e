// Stand-in for Firebase Firestore's FieldValue sentinels (in-memory Firestore stand-in):
// increment, delete, arrayUnion, arrayRemove and serverTimestamp, applied when a document is written.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class FieldValue {

    private static final int KIND_DELETE = 0;
    private static final int KIND_INCREMENT = 1;
    private static final int KIND_ARRAY_UNION = 2;
    private static final int KIND_ARRAY_REMOVE = 3;
    private static final int KIND_SERVER_TIMESTAMP = 4;

    private final int mKind;
    private final Object mOperand;

    private FieldValue(int kind, Object operand) {
        mKind = kind;
        mOperand = operand;
    }

    public static FieldValue increment(long delta) {
        return new FieldValue(KIND_INCREMENT, delta);
    }

    public static FieldValue increment(double delta) {
        return new FieldValue(KIND_INCREMENT, delta);
    }

    public static FieldValue delete() {
        return new FieldValue(KIND_DELETE, null);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(KIND_ARRAY_UNION, Values.normalize(Arrays.asList(elements), false));
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(KIND_ARRAY_REMOVE, Values.normalize(Arrays.asList(elements), false));
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(KIND_SERVER_TIMESTAMP, null);
    }

    boolean isDelete() {
        return mKind == KIND_DELETE;
    }

    /** The value the field holds after this sentinel is applied to its current value. */
    @SuppressWarnings("unchecked")
    Object applyTo(Object current) {
        switch (mKind) {
            case KIND_INCREMENT: {
                Number delta = (Number) mOperand;
                if (!(current instanceof Number)) return delta;
                if (current instanceof Long && delta instanceof Long)
                    return (Long) current + (Long) delta;
                return ((Number) current).doubleValue() + delta.doubleValue();
            }
            case KIND_ARRAY_UNION: {
                List<Object> result = current instanceof List
                        ? (List<Object>) Values.deepCopy(current) : new ArrayList<>();
                for (Object element : (List<Object>) mOperand) {
                    if (!Values.containsEqual(result, element)) result.add(Values.deepCopy(element));
                }
                return result;
            }
            case KIND_ARRAY_REMOVE: {
                List<Object> result = current instanceof List
                        ? (List<Object>) Values.deepCopy(current) : new ArrayList<>();
                for (Iterator<Object> it = result.iterator(); it.hasNext(); ) {
                    if (Values.containsEqual((List<Object>) mOperand, it.next())) it.remove();
                }
                return result;
            }
            case KIND_SERVER_TIMESTAMP:
                return System.currentTimeMillis();
            default:
                throw new IllegalStateException("FieldValue.delete() has no value");
        }
    }
}
