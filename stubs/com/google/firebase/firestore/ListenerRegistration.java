// Stand-in for Firebase Firestore's ListenerRegistration (in-memory Firestore stand-in).
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
