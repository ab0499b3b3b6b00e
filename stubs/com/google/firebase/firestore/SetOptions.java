// Stand-in for Firebase Firestore's SetOptions (in-memory Firestore stand-in): only merge().
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions(true);

    private final boolean mMerge;

    private SetOptions(boolean merge) {
        mMerge = merge;
    }

    public static SetOptions merge() {
        return MERGE;
    }

    boolean isMerge() {
        return mMerge;
    }
}
