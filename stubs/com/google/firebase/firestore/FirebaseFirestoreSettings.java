// Stand-in for Firebase Firestore's FirebaseFirestoreSettings (in-memory Firestore stand-in).
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    private final boolean mPersistenceEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        mPersistenceEnabled = builder.mPersistenceEnabled;
    }

    public boolean isPersistenceEnabled() {
        return mPersistenceEnabled;
    }

    public static final class Builder {

        private boolean mPersistenceEnabled = true;

        public Builder() {
        }

        public Builder setPersistenceEnabled(boolean enabled) {
            mPersistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
