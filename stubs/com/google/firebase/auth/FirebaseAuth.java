// Stand-in for Firebase Auth's FirebaseAuth: anonymous sign-in succeeds; the signed-in user is kept until
// signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) sInstance = new FirebaseAuth();
        return sInstance;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (mCurrentUser == null) mCurrentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult());
    }

    /** Null before sign-in and after signOut(). */
    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized void signOut() {
        mCurrentUser = null;
    }
}
