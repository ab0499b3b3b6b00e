// Stand-in for Firebase Firestore's FirebaseFirestoreSettings (in-memory Firestore stand-in): the in-memory
// store has nothing to persist, so the settings hold nothing.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
