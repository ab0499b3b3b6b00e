// Stand-in for Firebase Firestore's CollectionReference (in-memory Firestore stand-in).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/**
 * Offline, add fails at once here; real Firestore writes locally and leaves the task pending until
 * the server confirms.
 */
public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentId) {
        return mFirestore.document(mCollectionPath + "/" + documentId);
    }

    /** A reference to a new document with a random 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public Task<DocumentReference> add(Object data) {
        final DocumentReference reference = document();
        Task<Void> written = reference.set(data);
        if (!written.isSuccessful()) return Tasks.forException(written.getException());
        return Tasks.forResult(reference);
    }
}
