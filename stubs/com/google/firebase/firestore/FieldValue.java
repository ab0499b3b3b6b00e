// Stand-in for Firebase Firestore's FieldValue sentinels (in-memory Firestore stand-in):
// increment, applied when a document is written.
package com.google.firebase.firestore;

public final class FieldValue {

    private final long mDelta;

    private FieldValue(long delta) {
        mDelta = delta;
    }

    public static FieldValue increment(long delta) {
        return new FieldValue(delta);
    }

    /** The value the field holds after this sentinel is applied to its current value. */
    Object applyTo(Object current) {
        if (!(current instanceof Long)) return mDelta;
        return (Long) current + mDelta;
    }
}
