// Stand-in for Firebase Firestore's EventListener (in-memory Firestore stand-in).
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
