// Stand-in for Firebase Firestore's FirebaseFirestore: an in-memory document database in the app's
// process. What one call writes, the next call reads; every operation answers through a completed gms Task.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore sInstance;

    // document path -> fields; sub-collection documents are keyed by their own full paths
    private final TreeMap<String, Map<String, Object>> mDocuments = new TreeMap<>();
    private final Map<String, List<SnapshotRegistration>> mListeners = new HashMap<>();
    private boolean mNetworkEnabled = true;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) sInstance = new FirebaseFirestore();
        return sInstance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String path) {
        if (segmentCount(path) % 2 != 1)
            throw new IllegalArgumentException("Invalid collection path (needs an odd number of segments): " + path);
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String path) {
        if (segmentCount(path) % 2 != 0)
            throw new IllegalArgumentException("Invalid document path (needs an even number of segments): " + path);
        return new DocumentReference(this, path);
    }

    /** Empties the whole database and drops its snapshot listeners; the network is enabled again. */
    public Task<Void> clearPersistence() {
        synchronized (this) {
            mDocuments.clear();
            for (List<SnapshotRegistration> list : mListeners.values()) {
                for (SnapshotRegistration registration : list) registration.mRemoved = true;
            }
            mListeners.clear();
            mNetworkEnabled = true;
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> disableNetwork() {
        mNetworkEnabled = false;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> enableNetwork() {
        mNetworkEnabled = true;
        return Tasks.forResult(null);
    }

    static int segmentCount(String path) {
        return path.split("/", -1).length;
    }

    // ---- store, used by the references and queries of this package ----

    /** The exception an operation fails with while the network is disabled, else null. */
    synchronized FirebaseFirestoreException offlineError(String operation) {
        if (mNetworkEnabled) return null;
        return new FirebaseFirestoreException("Failed to " + operation + " because the client is offline.");
    }

    /** A copy of the document's fields, or null when it does not exist. */
    synchronized Map<String, Object> read(String documentPath) {
        return Values.copyMap(mDocuments.get(documentPath));
    }

    /** Stores fields (or deletes the document when null) and tells the document's listeners. */
    synchronized void write(String documentPath, Map<String, Object> fields) {
        if (fields == null) mDocuments.remove(documentPath);
        else mDocuments.put(documentPath, Values.copyMap(fields));
        List<SnapshotRegistration> registrations = mListeners.get(documentPath);
        if (registrations == null) return;
        for (SnapshotRegistration registration : registrations) {
            registration.post(snapshotOf(documentPath));
        }
    }

    /** Copies of the documents directly inside a collection, ordered by document id. */
    synchronized List<DocumentSnapshot> listCollection(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry
                : mDocuments.subMap(prefix, true, prefix + Character.MAX_VALUE, false).entrySet()) {
            if (entry.getKey().indexOf('/', prefix.length()) >= 0) continue;
            result.add(new QueryDocumentSnapshot(new DocumentReference(this, entry.getKey()),
                    Values.copyMap(entry.getValue())));
        }
        return result;
    }

    synchronized DocumentSnapshot snapshotOf(String documentPath) {
        return new DocumentSnapshot(new DocumentReference(this, documentPath), read(documentPath));
    }

    synchronized ListenerRegistration addListener(String documentPath, EventListener<DocumentSnapshot> listener) {
        final SnapshotRegistration registration = new SnapshotRegistration(listener);
        List<SnapshotRegistration> registrations = mListeners.get(documentPath);
        if (registrations == null) {
            registrations = new ArrayList<>();
            mListeners.put(documentPath, registrations);
        }
        registrations.add(registration);
        registration.post(snapshotOf(documentPath));
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    registration.mRemoved = true;
                    List<SnapshotRegistration> list = mListeners.get(documentPath);
                    if (list != null) list.remove(registration);
                }
            }
        };
    }

    private static final class SnapshotRegistration {

        private final EventListener<DocumentSnapshot> mListener;
        private volatile boolean mRemoved;

        SnapshotRegistration(EventListener<DocumentSnapshot> listener) {
            mListener = listener;
        }

        void post(final DocumentSnapshot snapshot) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!mRemoved) mListener.onEvent(snapshot, null);
                }
            });
        }
    }
}
