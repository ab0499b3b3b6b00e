// Stand-in for Firebase Messaging's FirebaseMessaging: subscribeToTopic records the topic, which tests
// read with getSubscribedTopics() and clear with reset().
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics are kept only in memory here; getSubscribedTopics and reset exist only in this stub, not
 * in the real FirebaseMessaging.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    private final List<String> mTopics = new ArrayList<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) sInstance = new FirebaseMessaging();
        return sInstance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (mTopics) {
            if (!mTopics.contains(topic)) mTopics.add(topic);
        }
        return Tasks.forResult(null);
    }

    public List<String> getSubscribedTopics() {
        synchronized (mTopics) {
            return new ArrayList<>(mTopics);
        }
    }

    public static void reset() {
        FirebaseMessaging instance = getInstance();
        synchronized (instance.mTopics) {
            instance.mTopics.clear();
        }
    }
}
