// Stand-in for Firebase Auth's FirebaseUser: the signed-in user's uid.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String mUid;
    private final boolean mAnonymous;

    FirebaseUser(String uid, boolean anonymous) {
        mUid = uid;
        mAnonymous = anonymous;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }
}
