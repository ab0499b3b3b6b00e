/*
 * Signs the device into Firebase Auth anonymously, reusing an existing session, and signs it out;
 * the sign-in callbacks are scoped to the activity, so they are dropped once it stops.
 */
package logic.firebase;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnLoggedOutListener;

/**
 * Anonymous sign-in to the backend, which the store's reads need, and sign-out.
 */
public class AuthUtil {

    public static void doAnonymousAuth(Activity activity, final OnAsyncActionListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // A session already exists, so the listener succeeds at once without a network call.
        if (auth.getCurrentUser() != null) {
            listener.onSuccess();
            return;
        }
        auth.signInAnonymously()
                .addOnSuccessListener(activity, authResult -> listener.onSuccess())
                .addOnFailureListener(activity, e -> listener.onFail());
    }

    public static void doLogout(OnLoggedOutListener listener) {
        FirebaseAuth.getInstance().signOut();
        listener.onLoggedOut();
    }
}
