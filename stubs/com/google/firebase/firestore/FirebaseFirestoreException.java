// Stand-in for Firebase Firestore's FirebaseFirestoreException (in-memory Firestore stand-in).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
