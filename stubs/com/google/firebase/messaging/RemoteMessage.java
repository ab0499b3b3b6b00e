// Stand-in for Firebase Messaging's RemoteMessage: a push message read from the Bundle it arrives in.
// Keys starting "gcm." or "google." are not payload data; "gcm.notification.title"/".body" make the
// notification block.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : mBundle.keySet()) {
            if (key.startsWith("gcm.") || key.startsWith("google.")) continue;
            String value = mBundle.getString(key);
            if (value != null) data.put(key, value);
        }
        return data;
    }

    /** Null when the message has no notification block. */
    public Notification getNotification() {
        if (!mBundle.containsKey(KEY_TITLE) && !mBundle.containsKey(KEY_BODY)) return null;
        return new Notification(mBundle.getString(KEY_BODY));
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
