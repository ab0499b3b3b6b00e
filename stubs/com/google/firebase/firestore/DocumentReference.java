// Stand-in for Firebase Firestore's DocumentReference (in-memory Firestore stand-in).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes fail at once while offline here; real Firestore applies them to its cache, fires
 * listeners and completes the task once the server confirms them.
 */
public class DocumentReference {

    private final FirebaseFirestore mFirestore;
    private final String mPath;

    DocumentReference(FirebaseFirestore firestore, String path) {
        mFirestore = firestore;
        mPath = path;
    }

    public String getId() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return mFirestore.collection(mPath + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        // Offline, get fails here; real Firestore answers from its local cache and fails only when
        // the document is not cached.
        FirebaseFirestoreException offline = mFirestore.offlineError("get document");
        if (offline != null) return Tasks.forException(offline);
        return Tasks.forResult(mFirestore.snapshotOf(mPath));
    }

    public Task<Void> set(Object data) {
        Map<String, Object> fields = Values.toDocumentData(data);
        synchronized (mFirestore) {
            FirebaseFirestoreException offline = mFirestore.offlineError("set document");
            if (offline != null) return Tasks.forException(offline);
            @SuppressWarnings("unchecked")
            Map<String, Object> stored = (Map<String, Object>) Values.resolve(null, fields, false);
            mFirestore.write(mPath, stored);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        if (options == null || !options.isMerge()) return set(data);
        Map<String, Object> fields = Values.toDocumentData(data);
        synchronized (mFirestore) {
            FirebaseFirestoreException offline = mFirestore.offlineError("set document");
            if (offline != null) return Tasks.forException(offline);
            @SuppressWarnings("unchecked")
            Map<String, Object> stored = (Map<String, Object>) Values.resolve(mFirestore.read(mPath), fields, true);
            mFirestore.write(mPath, stored);
        }
        return Tasks.forResult(null);
    }

    /** Keys are field paths ("a.b" is field b of map a); fails with NOT_FOUND when the document is missing. */
    public Task<Void> update(Map<String, Object> fields) {
        Map<String, Object> written = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            written.put(entry.getKey(), Values.normalize(entry.getValue(), true));
        }
        synchronized (mFirestore) {
            FirebaseFirestoreException offline = mFirestore.offlineError("update document");
            if (offline != null) return Tasks.forException(offline);
            Map<String, Object> doc = mFirestore.read(mPath);
            if (doc == null)
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + mPath));
            for (Map.Entry<String, Object> entry : written.entrySet()) {
                Values.updatePath(doc, entry.getKey(), entry.getValue());
            }
            mFirestore.write(mPath, doc);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0)
            throw new IllegalArgumentException("Fields and values must come in pairs");
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    /** Deletes this document only; its sub-collections stay. */
    public Task<Void> delete() {
        synchronized (mFirestore) {
            FirebaseFirestoreException offline = mFirestore.offlineError("delete document");
            if (offline != null) return Tasks.forException(offline);
            mFirestore.write(mPath, null);
        }
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return mFirestore.addListener(mPath, listener);
    }
}
